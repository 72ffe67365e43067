package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/** Reads an extension list (c:extLst): the URIs of the extensions, whose content is not used. */
final class FillReader extends ChartElementBase {
    private FillReader() {
    }

    static List<String> read(StyleElementReader r) {
        ArrayList<String> uris = new ArrayList<String>();
        // Every child is skipped whole, whether ext or not. Only the uri is kept, "" when an ext
        // has none.
        while (r.hasNamed("extLst")) {
            if ("ext".equals(r.getName())) {
                uris.add(r.getStringAttr("uri", ""));
            }
            skipElement(r);
        }
        return uris;
    }
}
