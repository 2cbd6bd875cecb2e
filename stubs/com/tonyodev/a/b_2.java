// Stand-in for the downloader library's download error, under its shortened name.
package com.tonyodev.a;

public class b_2 extends Exception {
    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
