package com.calnodor.layout;

/**
 * The hyphen the line wrapper adds at the end of a line it breaks inside a word. It is a text box
 * (kind 9216) holding "-", measured in the font of the box it follows; LayoutBox keeps it from
 * merging with the text before it.
 */
class HyphenSpan extends LayoutBox {

    /**
     * The kind code that marks this box as a text box, which the class comment gives as 9216.
     */
    @Override
    int isTopLevelFlow() {
        return 9216;
    }

    @Override
    String getText() {
        return "-";
    }

    @Override
    int getItemCount() {
        // One item, which matches the one-character text.
        return 1;
    }
}
