// Stand-in for the downloader library's download, under its shortened name: a request and its
// progress.
package com.tonyodev.fetch2;

public class a_2 {
    final k request;
    long downloaded;
    long total = -1;

    a_2(k request) {
        this.request = request;
    }

    /** The download's id, its request's. */
    public int a() {
        return request.a();
    }

    /** Progress in percent; 0 while the size is unknown. */
    public int m() {
        return total > 0 ? (int) (downloaded * 100 / total) : 0;
    }
}
