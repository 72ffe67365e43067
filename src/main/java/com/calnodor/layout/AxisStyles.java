/*
 * Turns one axis element of a chart's plot area into an Axis by reading its children in a loop
 * that matches each child by name. Scaling bounds, the log base, the crossing value and the major
 * unit go to the axis's AxisScale. The other children set fields on the Axis itself, and shape and
 * line properties are read through ChartValues. Children it does not handle are skipped. apply is
 * a separate step that works on a finished Axis, using the mode set on it, to settle whether a
 * deleted axis stays hidden.
 */
package com.calnodor.layout;

/**
 * Reads an axis of a plot area (c:valAx, c:catAx, c:dateAx, c:serAx): its id, scaling (orientation,
 * bounds, logarithmic base), whether it is deleted, its side, grid lines, tick marks and labels,
 * outline, the axis it crosses and where, and its units.
 */
final class AxisStyles extends ChartElementBase {
    private AxisStyles() {
    }

    static Axis readAxis(XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        // The element's name is kept and given to hasNamed, so one loop serves all four axis
        // kinds.
        String element = r.getName();
        Axis axis = new Axis();
        // A series (depth) axis gets link mode 1, which keeps it out of merging.
        if ("serAx".equals(element)) {
            axis.setLinkMode(1);
        }
        // getRange hands back the axis's own AxisScale object, so the scale setters below change
        // the axis being built.
        AxisScale scale = axis.getRange();
        while (r.hasNamed(element)) {
            switch (r.getName()) {
                case "axId":
                    axis.setId(r.getIntAttr(0));
                    break;
                case "scaling":
                    while (r.hasNamed("scaling")) {
                        switch (r.getName()) {
                            case "orientation":
                                // Only the value maxMin reverses the axis; any other orientation
                                // leaves it running from the near end.
                                axis.setReversed("maxMin".equals(r.getValueAttr("minMax")));
                                break;
                            case "max":
                                scale.setMax(Double.valueOf(r.getDoubleAttr(0)));
                                break;
                            case "min":
                                scale.setMin(Double.valueOf(r.getDoubleAttr(0)));
                                break;
                            case "logBase":
                                scale.setLogBase(r.getDoubleAttr(10));
                                break;
                            default:
                                skipElement(r);
                                break;
                        }
                    }
                    break;
                case "delete":
                    axis.setDeleted(r.readBooleanValue(true));
                    break;
                case "axPos":
                    axis.setPosition(ValueParser.parseAxisPosition(r.getValueAttr("b")));
                    break;
                // Major gridlines are kept as the secondary style and minor ones as the primary,
                // the pairing that Axis's getters and comments use.
                case "majorGridlines":
                    axis.setSecondaryStyle(readLines(reader));
                    break;
                case "minorGridlines":
                    axis.setPrimaryStyle(readLines(reader));
                    break;
                case "majorTickMark":
                    axis.setMajorTickMark(ValueParser.parseTickMark(r.getValueAttr("cross")));
                    break;
                case "minorTickMark":
                    axis.setMinorTickMark(ValueParser.parseTickMark(r.getValueAttr("cross")));
                    break;
                case "tickLblPos":
                    axis.setLabelPosition(ValueParser.parseTickLabelPosition(r.getValueAttr("nextTo")));
                    break;
                case "spPr": {
                    SeriesStyle style = new SeriesStyle();
                    ChartValues.readShapeProps(reader, style);
                    axis.setLineStyle(style);
                    break;
                }
                case "txPr": {
                    SeriesStyle style = new SeriesStyle();
                    ChartValues.readShapeProps(reader, style);
                    axis.setLabelFont(style);
                    break;
                }
                case "crossAx":
                    axis.setLinked(r.getIntAttr(0));
                    break;
                case "crossesAt":
                    scale.setCrossesAt(Double.valueOf(r.getDoubleAttr(0)));
                    break;
                case "crossBetween":
                    // Only midCat sets midpoints; any other value leaves category labels between
                    // the tick marks, as Axis.isCentered shows.
                    axis.setCrossBetweenMidpoints("midCat".equals(r.getValueAttr("between")));
                    break;
                case "majorUnit":
                    scale.setMajorUnit(Double.valueOf(r.getDoubleAttr(1)));
                    break;
                case "tickLblSkip":
                    axis.setStepCount(r.getIntAttr(0));
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        return axis;
    }

    private static SeriesStyle readLines(XmlReader reader) {
        SeriesStyle style = new SeriesStyle();
        ChartValues.readLineStyle(reader, style);
        return style;
    }

    /** Makes a deleted axis's mode hold: a kept primary axis (mode 1) shows, a dependent one (mode 0) stays hidden. */
    static void apply(Axis axis) {
        // The axis ends up deleted only if it was deleted and dependent. For example, a deleted
        // axis with mode 1, or with no mode set, becomes visible, and an axis that was not deleted
        // stays shown.
        axis.setDeleted(!axis.isEnabled() && axis.isDependent());
    }
}
