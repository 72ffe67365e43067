package com.calnodor.layout;

import app.stream.Codes;

/**
 * The height settings of a table row, on the row's attributes: 4120 height (twips), 4110 height
 * rule (0 at least, 1 exactly, 2 auto; auto when unset) and 4350 heading row (the flag the
 * rows repeated at each page top keep).
 */
class RowMetrics {
    private final Config props;

    RowMetrics(Config props) {
        this.props = props;
    }

    /** The height rule. */
    int getHeightRule() {
        Object value = props.get(4110);
        // A missing or non-Integer value means auto (2).
        return value instanceof Integer ? ((Integer) value).intValue() : 2;
    }

    /** The height in points. */
    double getSize() {
        Object value = props.get(4120);
        // A missing height gives 0. At 20 twips to the point, 360 twips is 18 points.
        return value instanceof Integer ? Codes.twipsToPoints(((Integer) value).intValue()) : 0;
    }

    /** Sets the height in points. */
    void setHeight(double points) {
        // Stored in twips, the unit getSize reads back.
        props.setAttr(4120, Integer.valueOf(Codes.pointsToTwips(points)));
    }

    /** Sets the height rule. */
    void setHeightRule(int rule) {
        props.setAttr(4110, Integer.valueOf(rule));
    }

    /** Makes the row a heading row. */
    void setFixed(boolean heading) {
        props.setAttr(4350, Boolean.valueOf(heading));
    }
}
