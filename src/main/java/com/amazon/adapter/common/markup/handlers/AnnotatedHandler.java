package com.amazon.adapter.common.markup.handlers;

import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.style.copy.StyleCopier;

import java.util.Map;

/**
 * An element handler whose content is made up front ({@link #initialize()}) and attached to its
 * parent while it is processed; it can be cancelled before it finishes.
 */
public abstract class AnnotatedHandler extends ElementHandler {

    protected AnnotatedHandler(HtmlElement element, HandlerFactory parentFactory, HandlerContext parentContext) {
        super(element, parentFactory, parentContext);
    }

    /** Makes the handler's containers. */
    public void initialize() {
    }

    public void onCancel() throws ConversionException {
    }

    /** Gives the parent the child, after those already given. */
    protected void attachChild(StoryLineContract child) {
        // Indexes count up from 0 in attach order; attaching the same child again keeps its first
        // index.
        indexMap.putIfAbsent(child, indexMap.size());
    }

    /** The first child given to the parent, with its index; null when there is none. */
    protected Map.Entry<StoryLineContract, Integer> getChildEntry() {
        // The first in attach order, since the index map keeps insertion order.
        return indexMap.isEmpty() ? null : indexMap.entrySet().iterator().next();
    }

    /** The element's style, resolved on first use. */
    protected Style getStyle() {
        // Resolves at most once, as long as resolveStyle leaves a style set.
        if (style == null) {
            resolveStyle();
        }
        return style;
    }

    /** A style of its own for a container of the given type, with the properties of the style. */
    protected Style applyStyle(Style resolved, ElementType type) {
        // The copy is named "<style name>-<type name in lower case>"; the English locale keeps the
        // lower-casing from changing with the system locale.
        return StyleCopier.copyStyle(resolved, resolved.getName() + "-" + type.name().toLowerCase(java.util.Locale.ENGLISH),
                options().getBookFactory());
    }
}
