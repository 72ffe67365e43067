// Stand-in for the maker's source-tracing library (com.amazon.tracing): where in its input file an
// element of a page came from. Without the tracing tables it knows the page's document URI only, and
// gives the line it is handed.
package com.amazon.tracing;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.source.location.SourceLocation;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class SourceLocator {
    private static final SourceLocator INSTANCE = new SourceLocator();

    private SourceLocator() {
    }

    public static SourceLocator getInstance() {
        return INSTANCE;
    }

    /** The trace of the element; its location is null when the element has no node. */
    public Trace locate(HtmlElement element, int line) {
        Node node = element == null ? null : element.getNode();
        if (node == null) {
            return new Trace(null);
        }
        Document document = node instanceof Document ? (Document) node : node.getOwnerDocument();
        String path = document == null || document.getDocumentURI() == null ? "" : document.getDocumentURI();
        return new Trace(new SourceLocation(path, line));
    }

    /** The result of a lookup. */
    public static final class Trace {
        private final SourceLocation location;

        Trace(SourceLocation location) {
            this.location = location;
        }

        public SourceLocation getLocation() {
            return location;
        }
    }
}
