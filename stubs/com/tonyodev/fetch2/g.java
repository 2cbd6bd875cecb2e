// Stand-in for the downloader library's listener, under its shortened name. The downloader calls
// a(download, boolean) when a download is queued, a(download, downloaded, total) as bytes arrive
// and a(download, error, code) when it fails.
package com.tonyodev.fetch2;

import com.tonyodev.a.b_2;

public interface g {
    void a(a_2 download);

    void b(a_2 download);

    void c(a_2 download);

    void a(a_2 download, b_2 error, int code);

    void d(a_2 download);

    void e(a_2 download);

    void a(a_2 download, boolean waitingNetwork);

    void f(a_2 download);

    void g(a_2 download);

    void a(a_2 download, long downloadedBytes, long totalBytes);
}
