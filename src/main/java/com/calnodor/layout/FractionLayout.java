/*
 * Lays out a fraction-style math element from three boxes: content, and a bar group holding the
 * denominator and then the numerator. addChild routes each part by its holder's effect type: 24 to
 * the numerator, 25 to the denominator, and everything else to content. layout measures the bar,
 * sets its baseline from the denominator's height and line thickness, pads it only at top level,
 * then measures content and arranges bar and content.
 */
package com.calnodor.layout;

class FractionLayout extends LayoutBox3 {

    private LayoutBox3 content;
    private LayoutGroup2 bar;
    private LayoutBox3 numerator;
    private LayoutBox3 denominator;

    FractionLayout(TextRun holder) {
        // Effect type 26 selects the order with the bar first.
        this(holder, holder.getEffect().getType() == 26);
    }

    FractionLayout(TextRun holder, boolean brackets) {
        super(holder);
        this.content = new LayoutBox3(holder);
        this.bar = new LayoutGroup2(holder);
        this.numerator = new LayoutBox3(holder);
        this.denominator = new LayoutBox3(holder);
        this.bar.addPart(this.denominator);
        this.bar.addPart(this.numerator);
        if (brackets) {
            super.addChild(this.bar);
            super.addChild(this.content);
        } else {
            super.addChild(this.content);
            super.addChild(this.bar);
        }

    }

    @Override
    void addChild(LayoutBox3 part) {

        switch (part.getHolder().getEffect().getType()) {
        case 24:
            this.numerator.addPart(part);
            break;
        case 25:
            this.denominator.addPart(part);
            break;
        default:
            this.content.addPart(part);
        }

    }

    @Override
    void layout() throws Exception {
        this.bar.measure();
        // Example: a denominator 12 high with line thickness 1 puts the bar's baseline at 11.5.
        this.bar.setBaseline(this.denominator.bounds.getHeight() - this.denominator.getMetrics().getLineThickness() / 2.0F);
        if (this.isTopLevel()) {
            this.bar.setPadding(0.75F, 0.75F);
        }

        this.content.measure();
        this.arrange(this.bar);
        this.arrange(this.content);
    }

    // True unless an enclosing element is a numerator or denominator part.
    private boolean isTopLevel() {
        TextRun holder = this.getHolder();

        TextRun parent;
        do {
            // The walk stops at the first ancestor that is not a type-33 node, which counts as top
            // level.
            if (holder.getParentNode() == null || holder.getParentNode().getNodeType() != 33) {
                return true;
            }

            parent = (TextRun) holder.getParentNode();
            if (parent.getEffect().getType() == 24 || parent.getEffect().getType() == 25) {
                return false;
            }

            holder = parent;
        } while (true);
    }
}
