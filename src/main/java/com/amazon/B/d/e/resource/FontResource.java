/*
 * Describes a font file of the book: its family, its local name, its path, and the weight, stretch
 * and style of its face. The default methods route the longer setter names and getPath to the
 * shorter abstract methods, so an implementation only has to provide those.
 */
package com.amazon.B.d.e.resource;

import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.reader.document.entity.node2.FontStretch;
import com.amazon.reader.document.entity.node2.FontStyle;
import com.amazon.reader.document.entity.node2.FontWeight;

/**
 * A font family file of the book, with its face.
 */
public interface FontResource {

    String getFamily();

    String getLocalName();

    String getAbsolutePath();

    FontWeight getWeight();

    void setWeight(FontWeight aFontWeight);

    FontStretch getStretch();

    void setStretch(FontStretch aFontStretch);

    FontStyle getStyle();

    void setStyle(FontStyle aFontStyle);

    /**
     * Each of these three defaults forwards to the matching short setter, so the two names always
     * set the same value.
     */
    default void setFontWeight(FontWeight aFontWeight) {
        setWeight(aFontWeight);
    }

    default void setFontStretch(FontStretch aFontStretch) {
        setStretch(aFontStretch);
    }

    default void setFontStyle(FontStyle aFontStyle) {
        setStyle(aFontStyle);
    }

    ContainerKind getResourceType();

    default String getPath() {
        return getAbsolutePath();
    }
}
