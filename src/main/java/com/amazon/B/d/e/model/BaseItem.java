package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.ebook.document.exception.ChangeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the containers that hold content: child containers, a content or a storyline. The kind
 * of content is fixed by the first thing added until the container is reset.
 */
public abstract class BaseItem extends Element2 implements com.amazon.sdk.model.entity.node.Element {

    /**
     * Child containers in the order they were added; the content kind says whether they are in
     * use.
     */
    protected final List<Container> children = new ArrayList<Container>();

    protected ContentKind contentKind = ContentKind.EMPTY;

    @Override
    public ContentKind getContentKind() {
        return contentKind;
    }

    @Override
    public List<Container> getFilters() {
        return Collections.unmodifiableList(children);
    }

    /** Adds a child container; the container then holds a list of contents. */
    public void addChild(com.amazon.sdk.model.entity.node.Element aChild) {
        // Same rules as addContainer: a null child throws, and a container holding a content
        // refuses.
        addContainer(aChild);
    }

    @Override
    public void addChild(Container aChild) {
        addContainer(aChild);
    }

    public void addContainer(Container aContainer) {
        if (aContainer == null) {
            throw new NullPointerException("aContainer");
        }
        // The kind is checked and set before adding, so a refused change leaves the list
        // untouched.
        changeContentKind(ContentKind.CONTENT_LIST);
        children.add(aContainer);
    }

    public void setContainerAt(Container aContainer, int anIndex) {
        if (aContainer == null) {
            throw new NullPointerException("aContainer");
        }
        // Needs CONTENT_LIST already: an empty container throws ChangeException, and an index out
        // of range throws IndexOutOfBoundsException.
        checkContentKind(ContentKind.CONTENT_LIST);
        children.set(anIndex, aContainer);
    }

    public void removeContainer(Container aContainer) {
        // The kind stays CONTENT_LIST even when the list becomes empty. A container not in the
        // list is ignored.
        checkContentKind(ContentKind.CONTENT_LIST);
        children.remove(aContainer);
    }

    /** Refuses when the container holds another kind of content. */
    protected void checkContentKind(ContentKind aKind) {
        if (contentKind != aKind) {
            throw new ChangeException("Container holds " + contentKind + ", not " + aKind);
        }
    }

    /** Sets the kind of content of an empty container; refuses another kind than the one it holds. */
    protected void changeContentKind(ContentKind aKind) {
        // Setting the kind already held is allowed, so repeated adds pass.
        if (contentKind != ContentKind.EMPTY && contentKind != aKind) {
            throw new ChangeException("Container holds " + contentKind + ", cannot hold " + aKind);
        }
        contentKind = aKind;
    }
}
