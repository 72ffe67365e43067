package com.calnodor.layout;

import java.util.HashMap;

/**
 * Reads the connector rules of a WordML document's shape defaults (o:shapelayout/o:rules/o:r):
 * each connector (idref "#id") gets a FieldLink to the shapes its proxies start and end at, which
 * ParseContext.updateFieldLinks resolves once the shapes are read.
 */
final class FieldLinkUpdater {
    private FieldLinkUpdater() {
    }

    /**
     * Starts at the reader's current element and reads every rule below it into fieldLinks, keyed
     * by the connector's idref as written, "#" included.
     */
    static void update(StyleElementReader reader, HashMap fieldLinks) {
        walk(reader, reader.currentName(), fieldLinks);
    }

    private static void walk(StyleElementReader reader, String name, HashMap fieldLinks) {
        while (reader.nextElement(name)) {
            if ("r".equals(reader.currentName())) {
                readRule(reader, fieldLinks);
            } else {
                // Elements other than r are descended into, so rules are found at any depth.
                walk(reader, reader.currentName(), fieldLinks);
            }
        }
    }

    private static void readRule(StyleElementReader reader, HashMap fieldLinks) {
        String connector = reader.getAttribute("idref", null);
        boolean isConnector = "connector".equals(reader.getAttribute("type", ""));
        // A missing end reads as "#": dropping the '#' leaves an id that names no shape.
        String start = "#";
        String end = "#";
        while (reader.nextElement("r")) {
            if ("proxy".equals(reader.currentName())) {
                String ref = reader.getAttribute("idref", "#");
                // A proxy that has both a start and an end attribute counts as the start only.
                if (reader.getAttribute("start", null) != null) {
                    start = ref;
                } else if (reader.getAttribute("end", null) != null) {
                    end = ref;
                }
            }
        }
        // Only connector rules whose idref holds more than the '#' are kept; a later rule for the
        // same idref replaces an earlier one.
        if (isConnector && connector != null && connector.length() > 1) {
            fieldLinks.put(connector, new FieldLink(start, end));
        }
    }
}
