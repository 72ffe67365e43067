package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The document's running layout pass (DocumentLayout2.getSelection): the header and footer boxes
 * laid out in it (ContentBox.addBox), whether they fit beside each other (BlockLayoutBox) and the
 * balancer of the column being laid out (Walker.moveEndnotes takes its column).
 * No caller says when a side does not fit, so every side fits and gets the whole
 * width; the current balancer's column is null outside Balancer.balance.
 */
class InlineLayoutPass {
    private final List<ContentBox> boxes = new ArrayList<>();
    /**
     * One balancer serves the whole pass: getCurrent always gives this same object.
     */
    private final Balancer current = new Balancer();

    void addBox(ContentBox box) {
        boxes.add(box);
    }

    boolean fitsSide(boolean left) {
        return true;
    }

    boolean fitsBothSides() {
        return fitsSide(true) && fitsSide(false);
    }

    Balancer getCurrent() {
        return current;
    }
}
