package com.calnodor.layout;

/**
 * The settings of a pie of pie or bar of pie group: how points are split off (type: 0 automatic,
 * 1 custom, 2 percentage, 3 position, 4 value; the split value; the custom point indexes), the
 * size of the second pie and the gap between the two, and the connector lines.
 */
interface LayoutConfig {
    /**
     * The result is one of the codes 0 to 4 listed above.
     */
    int getSplitType();

    /**
     * What the value means depends on the split type: a percentage for type 2, a position for type
     * 3 and a value for type 4.
     */
    double getSplitValue();

    void setSplitValue(double value);

    int[] getSplitIndices();

    /** The size of the second pie as a percentage of the first. */
    int getSecondSizePercent();

    /** The gap between the pies as a percentage of the second pie's width. */
    int getGapPercent();

    /** The second shape: 1 a pie, 0 a stacked bar. */
    int getLayoutMode();

    /** The shape properties of the series (connector) lines. */
    SeriesStyle getConnectorFormat();
}
