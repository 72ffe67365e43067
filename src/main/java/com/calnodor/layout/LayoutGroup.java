package com.calnodor.layout;

abstract class LayoutGroup extends Group {

    /**
     * The space between the group's edges and its content (a cell frame's margins and half
     * borders, a shape's padding); none unless the group has padding.
     */
    int getLeftInset() throws Exception {
        return 0;
    }

    int getTopInset() throws Exception {
        return 0;
    }

    int getRightInset() throws Exception {
        return 0;
    }

    int getBottomInset() throws Exception {
        return 0;
    }
}
