package com.calnodor.layout;

/**
 * View of one line of a paragraph for drawing (PageLayouter draws its runs between startPage and
 * finishPage): RunLayout hands its line over through Renderer.begin. root is the line (a BoxNode);
 * the position is the line's place in its paragraph's drawing group.
 */
class SymbolView extends LayoutView {
    final Part root;
    private final RunLayout line;

    SymbolView(RunLayout line) {
        // The base view and root are both the line's node.
        super(line.node);
        this.line = line;
        this.root = line.node;
    }

    /** The packed origin of the line, in points from its paragraph's first line. */
    long getPosition() throws Exception {
        return line.getOffsetKey();
    }

    @Override
    float getX() throws Exception {
        return line.getX();
    }

    @Override
    float getY() throws Exception {
        return line.getY();
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        // Drawing is left to the line, which lays its runs out for the renderer.
        line.layout(visitor);
    }
}
