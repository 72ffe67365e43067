/*
 * Keeps a container's text, inline containers and style events in a content store and exposes them
 * through the Element3 operations. Appends fix the content kind as CONTENT through the base class,
 * so a container already holding child containers refuses them. The reset clears both the children
 * and the store and returns the kind to EMPTY.
 */
package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node.Node2;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.ebook.document.entity.style.StyleBlock;

import java.util.Collections;
import java.util.List;

/**
 * Base of the containers that hold a content, kept in a content store.
 */
public abstract class ListBlock extends BaseItem implements Element3 {

    protected final ContentStore contentStore = new ContentStore();

    @Override
    public List<Node2> getNodes() {
        return Collections.unmodifiableList(contentStore.getChunks());
    }

    /** The style events, ordered by start. */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<StyleBlock> getStyles() {
        // The raw cast relabels the store's list without copying it, and the view is read-only.
        return Collections.unmodifiableList((List) contentStore.getStyleEvents());
    }

    @Override
    public void appendText(String aText) {
        // The kind is checked before the store changes, so a refused append leaves the content as
        // it was.
        changeContentKind(ContentKind.CONTENT);
        contentStore.appendText(aText);
    }

    @Override
    public void appendInlineContainer(Container aContainer) {
        changeContentKind(ContentKind.CONTENT);
        contentStore.appendInlineContainer(aContainer);
    }

    public void removeInlineContainer(Container aContainer) {
        contentStore.removeInlineContainer(aContainer);
    }

    @Override
    public void deleteText(int anOffset, int aLength) {
        // Edits, unlike appends, do not check the content kind.
        contentStore.deleteText(anOffset, aLength);
    }

    @Override
    public void insertText(int anOffset, String aText) {
        contentStore.insertText(anOffset, aText);
    }

    @Override
    public StyleBlock createStyleEvent(int anOffset, int aLength) {
        return (StyleBlock) contentStore.createStyleEvent(anOffset, aLength, false);
    }

    public StyleBlock getStyleEventAt(int anOffset) {
        return (StyleBlock) contentStore.getStyleEventAt(anOffset);
    }

    @Override
    public void removeStyleEvent(StyleBlock aStyleEvent) {
        contentStore.removeStyleEvent(aStyleEvent);
    }

    @Override
    public String getText(char aPlaceHolder) {
        return contentStore.renderText(aPlaceHolder);
    }

    @Override
    public int getLength() {
        return contentStore.getLength();
    }

    @Override
    public void removeContentAndResetContainer() {
        children.clear();
        contentStore.clear();
        // With the kind back to EMPTY, the next append or added container may set either kind.
        contentKind = ContentKind.EMPTY;
    }
}
