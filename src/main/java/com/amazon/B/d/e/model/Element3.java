package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node.Node2;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.ebook.document.entity.style.StyleBlock;

import java.util.List;

/**
 * A container that holds a content: text and inline containers, with style events over ranges
 * of it.
 */
public interface Element3 extends Container {

    List<Node2> getNodes();

    List<StyleBlock> getStyles();

    void appendText(String aText);

    void appendInlineContainer(Container aContainer);

    void deleteText(int anOffset, int aLength);

    void insertText(int anOffset, String aText);

    /** Creates a style event over a range, or returns the one already there. */
    StyleBlock createStyleEvent(int anOffset, int aLength);

    /**
     * The notify flag is ignored; this always delegates to createStyleEvent.
     */
    default StyleBlock createStyleBlock(int anOffset, int aLength, boolean aNotify) {
        return createStyleEvent(anOffset, aLength);
    }

    void removeStyleEvent(StyleBlock aStyleEvent);

    /** The text, each inline container written as the placeholder. */
    String getText(char aPlaceHolder);

    int getLength();

    /** Same as {@link #getText(char)}. */
    default String getMarker(char aPlaceHolder) {
        return getText(aPlaceHolder);
    }

    /** The kind of content held. */
    default ContentKind getKind() {
        // Same value as getContentKind; a container holding text reports CONTENT.
        return getContentKind();
    }

    default List<StyleBlock> getStyleBlocks() {
        return getStyles();
    }
}
