package com.calnodor.layout;

/**
 * Story node of the note separator stories (StoryNode.createStory kinds 12-15). Its content is
 * laid out into one content box, as ColumnBox does for kinds 6-11.
 */
class NoteStory extends ColumnBox {
}
