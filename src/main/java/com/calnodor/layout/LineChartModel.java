/*
 * Reads a line series' settings from fixed slots of its attribute list: two axis indices resolved
 * through the chart model, a visibility flag, and two integer sizes. Its kind code is 15.
 */
package com.calnodor.layout;

class LineChartModel extends LabelSeries implements AxisSource {

    @Override
    int getKind() {

        return 15;

    }

    @Override
    public Axis getFirstAxis() {

        return getChartModel().axisAt((Integer) getAttributes().get(0));

    }

    @Override
    public Axis getSecondAxis() {

        return getChartModel().axisAt((Integer) getAttributes().get(1));

    }

    boolean isVisible() {

        return (Boolean) getAttributes().get(18);

    }

    int getWidth() {

        return (Integer) getAttributes().get(19);

    }

    int getHeight() {

        return (Integer) getAttributes().get(21);

    }

}
