package com.calnodor.layout;

/** The non-visual properties of a shape (cNvSpPr): whether it is a text box, and its locks. */
class ShapeProps extends NonVisualHolder {
    private boolean textBox;

    @Override
    int getHolderType() {
        // Holder type 4 marks the non-visual shape properties.
        return 4;
    }

    boolean isTextBox() {
        return textBox;
    }

    void setTextBox(boolean textBox) {
        // false until set, so a shape is not a text box by default.
        this.textBox = textBox;
    }
}
