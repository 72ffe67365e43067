package com.calnodor.layout;

/**
 * Bar series. Attribute slots: 11 bar width, 12 orientation, 15 grouping mode, 17 spacing. Each is
 * cast without a check, so a missing value fails at the cast.
 */
class BarChartModel extends LabelSeries implements AxisSource, ChartRenderContext {

    /**
     * Whether the bars stand on a plane with depth (bar3DChart): BarChartRenderer then draws them through the
     * RadialBarPlane; 2D stacks overlap in their slot by the overlap setting instead.
     */
    boolean isGrouped() {
        return isRadial();
    }

    @Override
    int getKind() {

        return 10;

    }

    @Override
    public Axis getFirstAxis() {

        return getChartModel().axisAt((Integer) getAttributes().get(0));

    }

    @Override
    public Axis getSecondAxis() {

        return getChartModel().axisAt((Integer) getAttributes().get(1));

    }

    int getGroupingMode() {

        return (Integer) getAttributes().get(15);

    }

    int getBarWidth() {

        return (Integer) getAttributes().get(11);

    }

    int getOrientation() {

        return (Integer) getAttributes().get(12);

    }

    int getSpacing() {

        return (Integer) getAttributes().get(17);

    }

}
