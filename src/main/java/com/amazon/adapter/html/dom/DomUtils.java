package com.amazon.adapter.html.dom;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.ValueFactory;
import com.amazon.ebook.document.content.ContentReference;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.style.copy.StyleCopier;
import com.amazon.util.id.IdGenerator;

import java.util.List;

/**
 * Helpers over the nodes and styles of the book a document is converted into.
 */
public final class DomUtils {

    private DomUtils() {
    }

    /**
     * The last node of the range a node starts: the node's last descendant in document order (the
     * node itself when it holds nothing). Children are seen as nodes ({@link ContentNode#getChildren}).
     */
    public static ContentNode findRangeEnd(ContentNode start) {
        ContentNode end = start;
        while (true) {
            List<Container> children = end.getChildren();
            if (children.isEmpty()) {
                return end;
            }
            end = (ContentNode) children.get(children.size() - 1);
        }
    }

    /** A copy of the style under a new unique name; the given style is left as it is. */
    public static Style copyStyle(Style style, BookDocument document) {
        return StyleCopier.copyStyle(style, style.getName() + "-" + IdGenerator.next(), document);
    }

    /** Gives the node the document's default properties that it does not set itself. */
    public static void applyDefaults(ContentNode node, BookDocument document) {
        Properties defaults = document.getComputedProperties();
        Properties own = node.getProperties();
        for (PropertyKey key : defaults.getPropertyKeys()) {
            if (!own.contains(key)) {
                own.set(key, defaults.get(key));
            }
        }
    }

    /** The value of an include property that draws in the named layout. */
    public static PropertyValue2 createIncludeValue(String includeSource) {
        return new ValueFactory().createReference(new ContentReference(includeSource));
    }
}
