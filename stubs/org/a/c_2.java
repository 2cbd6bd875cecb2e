// Stand-in for the page-fetch library under its shortened name: hands on to jsoup.
package org.a;

import org.a.c.g;
import org.jsoup.Jsoup;

import java.io.IOException;

public class c_2 {
    private final String url;

    private c_2(String url) {
        this.url = url;
    }

    /** A connection to url; a() fetches it. */
    public static c_2 a(String url) {
        return new c_2(url);
    }

    /** Fetches the url and parses the page. */
    public g a() throws IOException {
        return new g(Jsoup.connect(url).get());
    }
}
