/*
 * Reads one chart series element into a DataItem by walking its children and dispatching on each
 * element's name. Trendlines and error bars come before the category and value data in the element
 * order, so their data-dependent parts are held back and finished after the loop. readData is
 * shared by categories, values and the custom plus and minus error amounts. Unknown children are
 * skipped throughout.
 */
package com.calnodor.layout;

/**
 * Reads a series of a chart type group (c:ser): its index, order, name, shape properties, data
 * labels, trendlines, error bars, and the cached points of its categories (or x values) and values
 * (or y values).
 */
final class SeriesDataReader extends ChartElementBase {
    private SeriesDataReader() {
    }

    static DataItem read(XmlReader reader, LabelSeries group) {
        StyleElementReader r = reader.getElementReader();
        DataItem item = new DataItem(group);
        java.util.ArrayList<Trendline> trendlines = new java.util.ArrayList<Trendline>();
        java.util.ArrayList<Runnable> errorAmounts = new java.util.ArrayList<Runnable>();
        while (r.hasNamed("ser")) {
            switch (r.getName()) {
                case "idx":
                    item.setIndex(r.getIntAttr(0));
                    break;
                case "order":
                    // The series' order is stored as the item's key.
                    item.setKey(r.getIntAttr(0));
                    break;
                case "tx":
                    item.setName(ChartValues.readText(r));
                    break;
                case "spPr":
                    ChartValues.readShapeProps(reader, item.getShapeProps());
                    break;
                case "dLbls":
                    item.setLabels(ChartValues.readDataLabels(reader, group));
                    break;
                case "dPt":
                    readPointFormat(reader, item);
                    break;
                case "marker":
                    item.setMarker(readMarker(reader));
                    break;
                case "trendline":
                    trendlines.add(readTrendline(reader));
                    break;
                case "errBars":
                    errorAmounts.add(readErrorBars(reader, item));
                    break;
                // Categories and scatter x values fill the same list, as do values and y values
                // below.
                case "cat":
                case "xVal":
                    readData(r, item.getCategories());
                    break;
                case "val":
                case "yVal":
                    readData(r, item.getValues());
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        // Trendlines are bound to the categories and values only now, once both have been read.
        for (Trendline trendline : trendlines) {
            trendline.setData(item.getCategories(), item.getValues());
            item.getTrendlines().add(trendline);
        }
        // Error bars come before the values too: a fixed or percentage amount is worked out from them now.
        for (Runnable amounts : errorAmounts) {
            amounts.run();
        }
        return item;
    }

    /** A data reference (numRef, strRef, numLit, strLit, multiLvlStrRef): the cache of its points (the first level of a multi-level one). */
    private static void readData(StyleElementReader r, DataLink link) {
        // The wrapper's name is kept so the loop stops at the end of this element (cat, val, plus
        // or minus), whatever it contains.
        String element = r.getName();
        while (r.hasNamed(element)) {
            String kind = r.getName();
            switch (kind) {
                case "numRef":
                case "strRef":
                case "multiLvlStrRef":
                    while (r.hasNamed(kind)) {
                        String cache = r.getName();
                        if ("numCache".equals(cache) || "strCache".equals(cache)) {
                            // The second argument is true only for numeric caches.
                            link.add(ChartValues.readCache(r, "numCache".equals(cache)));
                        } else if ("multiLvlStrCache".equals(cache)) {
                            // For a multi-level reference only the first lvl is read; with two
                            // levels, the second is skipped.
                            boolean first = true;
                            while (r.hasNamed(cache)) {
                                if ("lvl".equals(r.getName()) && first) {
                                    link.add(ChartValues.readCache(r, false));
                                    first = false;
                                } else {
                                    skipElement(r);
                                }
                            }
                        } else {
                            skipElement(r);
                        }
                    }
                    break;
                case "numLit":
                case "strLit":
                    // Literals hold their points directly, with no cache element between.
                    link.add(ChartValues.readCache(r, "numLit".equals(kind)));
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
    }

    private static Trendline readTrendline(XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        Trendline trendline = new Trendline();
        while (r.hasNamed("trendline")) {
            switch (r.getName()) {
                case "name":
                    trendline.setLabel(r.getText());
                    break;
                case "spPr": {
                    SeriesStyle style = new SeriesStyle();
                    ChartValues.readShapeProps(reader, style);
                    trendline.setFormat(style);
                    break;
                }
                case "trendlineType":
                    // Maps exp to 0, linear to 1, log to 2, movingAvg to 3, poly to 4 and power to
                    // 5; any other name also gives 1.
                    String type = r.getValueAttr("linear");
                    trendline.setType("exp".equals(type) ? 0 : "log".equals(type) ? 2 : "movingAvg".equals(type) ? 3
                            : "poly".equals(type) ? 4 : "power".equals(type) ? 5 : 1);
                    break;
                case "order":
                    trendline.setOrder(r.getIntAttr(2));
                    break;
                case "period":
                    trendline.setPeriod(r.getIntAttr(2));
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        return trendline;
    }

    /** Reads the error bars; the returned step sets a fixed or percentage amount for each value, once the values are read. */
    private static Runnable readErrorBars(XmlReader reader, DataItem item) {
        StyleElementReader r = reader.getElementReader();
        ErrorBar bar = new ErrorBar();
        // Defaults until read: y direction, fixed value type, amount 0.
        boolean xDirection = false;
        String valueType = "fixedVal";
        double fixedValue = 0;
        while (r.hasNamed("errBars")) {
            switch (r.getName()) {
                case "errDir":
                    // The direction is x only when errDir names "x".
                    xDirection = "x".equals(r.getValueAttr("y"));
                    break;
                case "errBarType":
                    String type = r.getValueAttr("both");
                    // The first flag is false only for "minus" and the second only for "plus";
                    // "both" or anything else sets both.
                    bar.setSides(!"minus".equals(type), !"plus".equals(type));
                    break;
                case "errValType":
                    valueType = r.getValueAttr("fixedVal");
                    break;
                case "noEndCap":
                    bar.setNoCap(r.readBooleanValue(true));
                    break;
                case "val":
                    fixedValue = r.getDoubleAttr(0);
                    break;
                case "plus":
                    readData(r, bar.getPlusValues());
                    break;
                case "minus":
                    readData(r, bar.getMinusValues());
                    break;
                case "spPr": {
                    SeriesStyle style = new SeriesStyle();
                    ChartValues.readShapeProps(reader, style);
                    bar.setLineFormat(style.getLine());
                    break;
                }
                default:
                    skipElement(r);
                    break;
            }
        }
        // Copied into final locals so the deferred step below can capture them.
        final String type = valueType;
        final double value = fixedValue;
        Runnable fixedAmounts = () -> {
            // Other value types add no amounts here and keep only what plus and minus supplied.
            if ("fixedVal".equals(type) || "percentage".equals(type)) {
                PointSource amounts = new PointSource(null, true);
                DataLink values = item.getValues();
                for (int i = 0; i < values.size(); i++) {
                    DataPoint p = values.get(i);
                    if (p != null) {
                        // Percentage scales each value's magnitude, e.g. 10 percent of -50 gives
                        // 5; a fixed value gives the same amount to every point.
                        float amount = (float) ("percentage".equals(type) ? Math.abs(p.getValue()) * value / 100 : value);
                        // Null points get no amount, but index i is kept, so amounts stay aligned
                        // with their points.
                        amounts.getEntries().add(new DataPoint(i, amount, null));
                    }
                }
                // The same amounts object is added to both the plus and the minus side.
                bar.getPlusValues().add(amounts);
                bar.getMinusValues().add(amounts);
            }
        };
        // Direction 0 is x and 1 is y; the bar is stored as the item's x or y error bar to match.
        bar.setDirection(xDirection ? 0 : 1);
        if (xDirection) {
            item.setXErrorBar(bar);
        } else {
            item.setYErrorBar(bar);
        }
        return fixedAmounts;
    }

    /** A data point's own format (c:dPt): its index, explosion, inversion and shape properties. */
    private static void readPointFormat(XmlReader reader, DataItem item) {
        StyleElementReader r = reader.getElementReader();
        // -1 marks a missing index; such a point format is dropped below.
        int index = -1;
        int explosion = 0;
        boolean invert = false;
        SeriesStyle style = new SeriesStyle();
        while (r.hasNamed("dPt")) {
            switch (r.getName()) {
                case "idx":
                    index = r.getIntAttr(-1);
                    break;
                case "explosion":
                    explosion = r.getIntAttr(0);
                    break;
                case "invertIfNegative":
                    invert = r.readBooleanValue(true);
                    break;
                case "spPr":
                    ChartValues.readShapeProps(reader, style);
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        if (index >= 0) {
            Bounds2 format = item.getPointFormats().get(index);
            format.setOffset(explosion);
            format.setInvertIfNegative(invert);
            // Only the fill, the line and the no-fill flag are taken from the point's shape
            // properties.
            format.getFormat().setFill(style.getFill());
            format.getFormat().setLine(style.getLine());
            format.getFormat().setNoFill(style.isNoFill());
        }
    }

    /** A marker (c:marker): its symbol, size and shape properties. */
    private static MarkerSpec readMarker(XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        MarkerSpec marker = new MarkerSpec();
        while (r.hasNamed("marker")) {
            switch (r.getName()) {
                case "symbol":
                    marker.setSymbol(r.getValueAttr("auto"));
                    break;
                case "size":
                    marker.setSize(r.getIntAttr(5));
                    break;
                case "spPr":
                    ChartValues.readShapeProps(reader, marker.getFormat());
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        return marker;
    }
}
