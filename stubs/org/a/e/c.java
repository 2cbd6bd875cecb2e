// Stand-in for the page-fetch library's element list: hands on to jsoup's Elements.
package org.a.e;

import org.jsoup.select.Elements;

public class c {
    private final Elements elements;

    public c(Elements elements) {
        this.elements = elements;
    }

    /** The attribute of the first match that has it; "" where none has. */
    public String a(String attribute) {
        return elements.attr(attribute);
    }
}
