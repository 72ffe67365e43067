package com.calnodor.layout;

/**
 * Makes the group of a chart type (ChartReader's type number) with the settings a chart part may
 * leave out: the data labels (slot 3, none), the line formats (slots 4, 6, 8), the band formats (34), grouping (12), bar direction
 * (15), bar shape (16), gap depth (10), gap width (11), overlap (17), scatter, radar and split styles
 * (the slots ChartReader.readChartType fills).
 */
final class SeriesFactory {
    private SeriesFactory() {
    }

    /**
     * Types 0-1, 2-3, 10-11 and 13-14 share a class each. Any type not listed, negative ones
     * included, becomes a PieSeries.
     */
    static LabelSeries create(int type) {
        LabelSeries series;
        switch (type) {
            case 0:
            case 1:
                series = new XYLabelSeries();
                break;
            case 2:
            case 3:
                series = new AnchoredShapeProps();
                break;
            case 4:
                series = new TextStyleRecord();
                break;
            case 5:
                series = new ShapeSizeRecord();
                break;
            case 6:
                series = new BlendModeRecord();
                break;
            case 10:
            case 11:
                series = new BarChartModel();
                break;
            case 13:
            case 14:
                series = new ShapeStyleRecord();
                break;
            case 15:
                series = new LineChartModel();
                break;
            default:
                series = new PieSeries();
                break;
        }
        series.setType(type);
        app.stream.Table slots = series.getStyles();
        // Every group starts with these slots filled, so a chart reader only overwrites what the
        // part actually gives.
        slots.put(3, new LabelSet());
        slots.put(4, new SeriesStyle());
        slots.put(6, new SeriesStyle());
        slots.put(8, new SeriesStyle());
        slots.put(34, new ShapeExtension());
        // Grouping is 0 for types 10 and 11 and 3 for every other type.
        slots.put(12, Integer.valueOf(type == 10 || type == 11 ? 0 : 3));
        slots.put(15, Integer.valueOf(1));
        slots.put(16, Integer.valueOf(0));
        // Gap depth and gap width both start at 150.
        slots.put(10, Integer.valueOf(150));
        slots.put(11, Integer.valueOf(150));
        slots.put(17, Integer.valueOf(0));
        slots.put(28, Integer.valueOf(1));
        slots.put(31, Integer.valueOf(0));
        slots.put(32, Integer.valueOf(0));
        slots.put(33, Integer.valueOf(3));
        return series;
    }
}
