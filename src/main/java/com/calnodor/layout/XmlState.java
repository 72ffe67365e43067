package com.calnodor.layout;

import app.stream.OrderedMap;

/**
 * The smart tag namespaces of an RTF save: every namespace URI the document's smart tags use,
 * numbered from 1 in the order met (\xmlnsN in the \*\xmlnstbl table and in each \*\xmlopen).
 */
class XmlState {
    final OrderedMap namespaces = new OrderedMap();

    XmlState(Document2 document) {
        // true walks every descendant of type 27 in document order, so the numbers follow first
        // appearance.
        for (Object node : document.getChildNodes(27, true)) {
            add(((ElementNode2) node).getUri());
            for (Attribute attribute : ((ElementNode2) node).getAttributes()) {
                add(attribute.getNamespace());
            }
        }
    }

    private void add(String uri) {
        // Null, empty and repeated URIs are skipped. Each new URI gets the count plus one, so the
        // first is 1, the next 2.
        if (uri != null && !uri.isEmpty() && !this.namespaces.containsKey(uri)) {
            this.namespaces.put(uri, Integer.valueOf(this.namespaces.getCount() + 1));
        }
    }
}
