/*
 * Lays out an upper box and a lower box, placed in the order set by the constructor flag. Each
 * added child goes into one box by its style type. The lower box's children are shrunk to three
 * quarters of their size, and the group's center is taken from the upper box.
 */
package com.calnodor.layout;

import java.util.ArrayList;

class LimitsLayout extends LayoutGroup2 {
    private LayoutBox3 upperBox;
    private LayoutBox3 lowerBox;
    private boolean upperFirst = false;
    LimitsLayout(TextRun element, boolean upperFirst) {
        super(element);
        this.upperFirst = upperFirst;
        this.upperBox = new LayoutBox3(element);
        this.lowerBox = new LayoutBox3(element);
        if (upperFirst) {
            super.addChild(upperBox);
            super.addChild(lowerBox);
        }
        else {
            super.addChild(lowerBox);
            super.addChild(upperBox);
        }
    }

    void addChild(LayoutBox3 t) {
        // Style type 8 goes to the upper box and type 16 to the lower box; any other type throws.
        switch (t.getElement().getStyle().getType()) {
            case 8:
                addUpper(t);
                break;
            case 16:
                addLower(t);
                break;
            default:
                throw new IllegalArgumentException(
                    "Cannot add child of this type to the UpperLimit/LowerLimit element. Only Argument and Limit "
                        + "parts are allowed.");
        }
    }

    void layoutChildren() throws Exception {
        //Scale down the children of the lower box.
        for (LayoutBox3 child : (ArrayList<LayoutBox3>) lowerBox.getChildren()) {
            // Laid out now, so the lower box's own layout skips it and keeps the 0.75 stretch. For
            // example, a child 20 high becomes 15.
            child.ensureLayout();
            child.stretch(0.75f, 0.75f);
        }
        super.layoutChildren();

        // When the lower box comes first, its height is added to the upper box's center. For
        // example, a lower height of 12 and an upper center of 8 give 20.
        this.setCenter(upperFirst ? upperBox.getCenter() :
                                       lowerBox.bounds.getHeight() + upperBox.getCenter());
    }

    void addUpper(LayoutBox3 t) {
        upperBox.addChild(t);
    }

    void addLower(LayoutBox3 t) {
        lowerBox.addChild(t);
    }
}
