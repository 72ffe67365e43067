package com.calnodor.layout;

/**
 * Creates the formula layout box for one office-math node, by the type of its math object (the
 * type numbers MathWriter writes: 6 delimiter, 19 matrix, 20 matrix row, 21 n-ary, 23 radical,
 * 26 to 29 scripts...), and adds it to the box of the enclosing node. Without an enclosing box
 * the result is the plain root box of a tree, which the parser's visit of the node then fills.
 */
final class EffectNodes {
    private EffectNodes() {
    }

    static LayoutBox3 create(TextRun run, LayoutBox3 parent) {
        // The root box is attached to nothing; the caller keeps it as the root of the tree.
        if (parent == null) {
            return new LayoutBox3(run);
        }
        LayoutBox3 box;
        switch (run.getEffect().getType()) {
            case 2:
                box = new FractionLayout2(run);
                break;
            case 6:
                box = new FencedLayout(run);
                break;
            case 9:
            case 10:
                box = new LayoutGroup2(run);
                break;
            case 17:
                box = new LimitsLayout(run, true);
                break;
            case 18:
                box = new LimitsLayout(run, false);
                break;
            case 19:
                box = new TableLayout2(run);
                break;
            case 20:
                // A matrix row becomes a row box only directly inside a matrix box; anywhere else
                // it is a plain box.
                box = parent instanceof TableLayout2 ? new MatrixRowLayout((TableLayout2) parent, run) : new LayoutBox3(run);
                break;
            case 21:
                box = new CompositeEffect(run);
                break;
            case 23:
                box = new RadicalLayout(run);
                break;
            case 26:
            case 27:
            case 28:
            case 29:
                box = new FractionLayout(run);
                break;
            // Types without a box of their own get a plain box, which is still attached to the
            // parent.
            default:
                box = new LayoutBox3(run);
        }
        parent.addChild(box);
        return box;
    }
}
