package com.calnodor.layout;

/**
 * A chart type group drawn without axes: pie, 3D pie, doughnut, pie of pie (types 7, 8, 9, 12).
 * The settings of a pie of pie are read from the group's slots: 6 series lines, 10 gap width,
 * 27 custom split, 29 second pie size, 30 split position, 31 split type.
 */
class PieSeries extends LabelSeries implements LayoutConfig {
    @Override
    int getKind() {
        // Always 7, whichever of the four pie types the group is.
        return 7;
    }

    private int intSlot(int slot, int defaultValue) {
        Object value = getStyles().get(Integer.valueOf(slot));
        // A missing slot, or one of another type, gives the default.
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    @Override
    public int getSplitType() {
        return intSlot(31, 0);
    }

    @Override
    public double getSplitValue() {
        Object value = getStyles().get(Integer.valueOf(30));
        // NaN, not 0, when no split position is stored.
        return value instanceof Double ? ((Double) value).doubleValue() : Double.NaN;
    }

    @Override
    public void setSplitValue(double value) {
        getStyles().put(Integer.valueOf(30), Double.valueOf(value));
    }

    @Override
    public int[] getSplitIndices() {
        Object value = getStyles().get(Integer.valueOf(27));
        // The stored array itself, or an empty array when no custom split is stored.
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    @Override
    public int getSecondSizePercent() {
        return intSlot(29, 75);
    }

    @Override
    public int getGapPercent() {
        return intSlot(10, 150);
    }

    @Override
    public int getLayoutMode() {
        // Read from slot 28, with a default of 1.
        return intSlot(28, 1);
    }

    @Override
    public SeriesStyle getConnectorFormat() {
        Object value = getStyles().get(Integer.valueOf(6));
        return value instanceof SeriesStyle ? (SeriesStyle) value : null;
    }
}
