package com.calnodor.layout;

/**
 * Story node of the note separator stories (StoryNode.createStory kinds 12-15). Its content is
 * laid out into one content box, as ColumnBox's is for kinds 6-11: the start part of its editor
 * (LazyChildNode), which the note groups take as their separator (PositionedElement.getPrefixLayout).
 */
class NoteStory extends ContainerBox {
    @Override
    Group getChildLayout(Part part) throws Exception {
        return part.getFlags() == 1024 ? null : ((LazyChildNode) getParentBlock()).hasListener();
    }
}
