package com.amazon.B.d.e.model;

import com.amazon.ebook.document.Entity;
import com.amazon.reader.document.entity.node2.Layout;

import java.util.List;

/**
 * A box that holds a storyline, laid out in a direction.
 */
public interface StoryLineContract extends Storyline, com.amazon.sdk.model.entity.node.Element {

    /** The container's role; the model assigns none (no role value exists), so it is null. */
    default com.amazon.converter.content.document.type.ContainerRole getRole() {
        return null;
    }

    Entity getStoryLine();

    void setStoryLine(Entity aStoryLine);

    @Override
    default void setStoryline(Entity aStoryLine) {
        setStoryLine(aStoryLine);
    }

    void setLayout(Layout aLayout);

    /** How the box is positioned on the page; null while it is in the flow. */
    void setPosition(com.amazon.ebook.document.content.property.PositionType aPosition);

    com.amazon.ebook.document.content.property.PositionType getPosition();

    /** Puts the container in place of the child at the index. */
    void setContainerAt(Container aContainer, int anIndex);

    Layout getLayout();

    /** Adds a child container. */
    void addContainer(Container aContainer);

    default List<Container> getChildren() {
        return getFilters();
    }

    /** Makes the container the box's only child. */
    default void replaceContainer(Container aContainer) {
        // The reset comes first so the new container is the only child. If addContainer then
        // throws, the box is left empty.
        reset();
        addContainer(aContainer);
    }

    default void setContainer(Container aContainer) {
        replaceContainer(aContainer);
    }

    default void setChild(StoryLineContract aChild) {
        // Adds to the existing children, unlike setContainer, which replaces them.
        addContainer(aChild);
    }

    /** Gives the box its named style. */
    default void setResource(com.amazon.ebook.document.entity.style.Style aStyle) {
        // On this type setResource takes a Style, not an image resource as ImageNode's does.
        setStyle(aStyle);
    }
}
