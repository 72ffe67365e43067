package com.calnodor.layout;

/**
 * Places one box of a floater's run in the height given (ColumnFloater.layoutNodes) and gives back
 * the box the run goes on from: a line box is wrapped at its parent's width (LineWrapper, the lines
 * it leaves over follow it and are placed in turn), a table row has its cells laid out
 * (LayoutPass.layoutBox). The box itself is the result.
 */
class Placer {
    private Box result;

    void place(Box box, int height, boolean force) throws Exception {
        // The result is always the box given, whatever its kind.
        result = box;
        // BoxNode is tested first; boxes of any other kind are returned without layout.
        if (box instanceof BoxNode) {
            new LineWrapper().start((BoxNode) box, Integer.MIN_VALUE);
        } else if (box instanceof FlowBox) {
            LayoutPass.layoutBox((FlowBox) box);
        }
    }

    Box getResult() {
        return result;
    }
}
