/*
 * Holds one source container together with the anchor entry attached to it and the style block it
 * maps to, so that AnchorDeserializer can later resolve the anchor and set it on that style. The
 * constructor runs the three setters without any null checks, so any of the three values may be
 * null.
 */
package com.amazon.content.binding;

import com.amazon.kaf.data.AnchorEntry;
import com.amazon.kaf.data.Container;
import com.amazon.ebook.document.entity.style.StyleBlock;

public class ContentBinding {
    Container element;
    AnchorEntry anchor;
    StyleBlock style;

    /**
     * The arguments are stored in a different order from the one the constructor takes them, but
     * each setter only assigns its own field, so the order has no effect.
     */
    public ContentBinding(AnchorEntry anchor, Container element, StyleBlock style) {
        setElement(element);
        setStyle(style);
        setAnchor(anchor);
    }


    public Container getElement() {
        return element;
    }

    public void setElement(Container element) {
        this.element = element;
    }

    public AnchorEntry getAnchor() {
        return anchor;
    }

    public void setAnchor(AnchorEntry anchor) {
        this.anchor = anchor;
    }


    public StyleBlock getStyle() {
        return style;
    }

    public void setStyle(StyleBlock style) {
        this.style = style;
    }
}
