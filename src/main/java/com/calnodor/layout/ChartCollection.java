package com.calnodor.layout;

/** The charts of a chart object, in order. */
class ChartCollection {
    private final ChartSpec spec;

    ChartCollection(ChartSpec spec) {
        this.spec = spec;
    }

    /**
     * Reads the spec's list on each call, so charts added later are seen; an index out of range
     * throws as List.get does.
     */
    ShapeChart get(int index) {
        return spec.getCharts().get(index);
    }

    int size() {
        return spec.getCharts().size();
    }
}
