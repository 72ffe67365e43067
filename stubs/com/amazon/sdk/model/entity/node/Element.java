// Stand-in for the maker's model SDK: an element of the book model that holds child elements. The
// book model's containers (storylines and the nodes the container deserializers make) are elements.
package com.amazon.sdk.model.entity.node;

public interface Element extends com.amazon.B.d.e.model.Container {
    /** Adds a child element; elements that hold no children refuse it. */
    default void addChild(Element child) {
        addChild((com.amazon.B.d.e.model.Container) child);
    }

    /** Gives the element the id of the SDK container it was read from. */
    void setId(long id);

    /** Sets the position of the element in the book, null when unknown. */
    void setPosition(Long position);

    /** Attaches an activator that the element starts. */
    void addActivator(Activator activator);

    /** Sets the registered style the element refers to. */
    default void setStyleReference(com.amazon.ebook.document.entity.style.Style style) {
        setStyle(style);
    }
}
