package com.calnodor.layout;

/**
 * The state of repeating the rows of a repeating-section tag: how many rows already stand for
 * items, how many items the binding selects, the XPath of the items, the row being written and
 * the untouched copy of the template row.
 */
class RepeatingItemContext {
    private final int itemIndex;
    private final int itemCount;
    private final String itemXPath;
    /**
     * Starts at 0 until setPosition is called.
     */
    private int position;
    /**
     * Null until set; the row is meant to stay unchanged so later rows can be copied from it.
     */
    private NodeList2 templateRow;

    RepeatingItemContext(int itemIndex, int itemCount, String itemXPath) {
        this.itemIndex = itemIndex;
        this.itemCount = itemCount;
        this.itemXPath = itemXPath;
    }

    int getItemIndex() {
        return this.itemIndex;
    }

    int getItemCount() {
        return this.itemCount;
    }

    String getItemXPath() {
        return this.itemXPath;
    }

    int getPosition() {
        return this.position;
    }

    void setPosition(int value) {
        this.position = value;
    }

    NodeList2 getTemplateRow() {
        return this.templateRow;
    }

    void setTemplateRow(NodeList2 value) {
        this.templateRow = value;
    }
}
