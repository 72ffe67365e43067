package com.calnodor.layout;

/**
 * Decides whether LayoutPass.layoutBox lays a row box out once more: the frames' vertical
 * alignment and the partner tops depend on the row's height, so a pass that changed the height
 * asks for another one. The rule is taken from the loop's comment ("repeat the
 * layout while the placer asks for another pass"); the pass limit keeps a row whose height keeps
 * changing from looping for ever.
 */
class LinePlacer {
    private static final int MAX_PASSES = 8;

    private final FlowBox box;
    private int lastHeight;
    private int passes;

    LinePlacer(FlowBox box) throws Exception {
        this.box = box;
        // This is the height before the first pass, so the first tryPlace reports a change only if
        // that pass moved the height.
        this.lastHeight = box.getHeight();
    }

    boolean tryPlace() throws Exception {
        int height = box.getHeight();
        boolean changed = height != lastHeight;
        lastHeight = height;
        // Only passes that change the height count, and && skips the increment when the height is
        // unchanged. With a limit of 8, the eighth change returns false, so at most seven more
        // passes are asked for.
        return changed && ++passes < MAX_PASSES;
    }
}
