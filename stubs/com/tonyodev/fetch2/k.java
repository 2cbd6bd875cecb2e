// Stand-in for the downloader library's request, under its shortened name: a url to save as a file.
package com.tonyodev.fetch2;

public class k {
    final String url;
    final String file;
    j priority;
    i networkType;

    public k(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void a(j priority) {
        this.priority = priority;
    }

    public void a(i networkType) {
        this.networkType = networkType;
    }

    /** The request's id. */
    public int a() {
        return (url + file).hashCode();
    }
}
