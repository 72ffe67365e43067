package com.calnodor.layout;

/**
 * One text column of a section as the ODT page layout reader builds it (style:column): its width
 * and the space after it, in twips (the width is a relative width until PageLayoutReader scales it).
 */
class TextColumn {
    private int width;
    private int spaceAfter;

    int getWidth() {
        return width;
    }

    /**
     * The value is relative until PageLayoutReader scales it to twips; it is 0 until set.
     */
    void setWidth(int width) {
        this.width = width;
    }

    int getSpaceAfter() {
        return spaceAfter;
    }

    void setSpaceAfter(int spaceAfter) {
        this.spaceAfter = spaceAfter;
    }
}
