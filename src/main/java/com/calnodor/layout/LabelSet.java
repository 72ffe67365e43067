package com.calnodor.layout;

import java.util.HashMap;

/** The data labels of a group or series: the settings of all labels and those of single points by index. */
class LabelSet {
    private final LabelSpec defaults = new LabelSpec();
    private final HashMap<Integer, LabelSpec> points = new HashMap<Integer, LabelSpec>();

    LabelSpec getDefaults() {
        return this.defaults;
    }

    /** The settings of the point, null when the point has none of its own. */
    LabelSpec get(int index) {
        return this.points.get(Integer.valueOf(index));
    }

    void put(int index, LabelSpec spec) {
        // A point's own label (c:dLbl with c:idx) belongs to that point.
        if (spec != null && spec.getPointIndex() < 0)
            spec.setPointIndex(index);
        // A null spec is stored too, and get returns null for it just as for a point never put.
        this.points.put(Integer.valueOf(index), spec);
    }
}
