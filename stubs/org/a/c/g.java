// Stand-in for the page-fetch library's parsed page: hands on to jsoup's Document.
package org.a.c;

import org.a.e.c;
import org.jsoup.nodes.Document;

public class g {
    private final Document document;

    public g(Document document) {
        this.document = document;
    }

    /** The page's HTML. */
    public String b() {
        return document.html();
    }

    /** The elements that match a CSS query. */
    public c e(String cssQuery) {
        return new c(document.select(cssQuery));
    }
}
