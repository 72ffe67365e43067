package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.document.value.Properties;
import com.amazon.reader.visitor.Visitable;

import java.util.List;

/**
 * A container of the book model: it has a type, properties, and holds nothing, one content,
 * child containers or a storyline. Implementations name the type and the reset under either of
 * the two names each has.
 */
public interface Container extends Visitable {

    ContentKind getContentKind();

    /** The child containers. */
    List<Container> getFilters();

    Properties getProperties();

    /**
     * getElementType and getType call each other, so an implementation must override at least one
     * of them or either call overflows the stack.
     */
    default ElementType getElementType() {
        return getType();
    }

    default ElementType getType() {
        return getElementType();
    }

    /** Drops the content and makes the container empty. */
    default void removeContentAndResetContainer() {
        // reset and removeContentAndResetContainer call each other; an implementation must
        // override one of them.
        reset();
    }

    default void reset() {
        removeContentAndResetContainer();
    }

    long getId();

    /** The named style of the container, or null when it has none. */
    com.amazon.ebook.document.entity.style.Style getStyle();

    void setStyle(com.amazon.ebook.document.entity.style.Style aStyle);

    /** The container's own properties. */
    default Properties getEntity() {
        return getProperties();
    }

    default com.amazon.document.value.PropertyValue2 getProperty(com.amazon.B.d.e.node2.PropertyKey aKey) {
        return getProperties().getProperty(aKey);
    }

    default Properties getPropertyMap() {
        return getProperties();
    }

    /** Adds a child container; containers that hold no children refuse. */
    default void addChild(Container aChild) {
        // BaseItem overrides this; every other container throws UnsupportedOperationException.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " holds no child containers");
    }

    /** The id the container's node is reported under: its id. */
    default Long getNodeId() {
        // The long id is boxed, so the result is never null.
        return getId();
    }

    /** The source the container is reported under; the model keeps its node id for it. */
    default Long getSource() {
        // Resolves through getNodeId to getId unless an implementation overrides either.
        return getNodeId();
    }

    /** The changes made to the container's content, in order. */
    com.amazon.document.value.TrackedContent getChangeLog();

    /** Same as {@link #setStyle}: the container takes the style the book holds. */
    default void setStyleContainer(com.amazon.ebook.document.entity.style.Style aStyle) {
        setStyle(aStyle);
    }
}
