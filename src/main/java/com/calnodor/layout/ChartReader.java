/*
 * Reads a chart drawing part from an XML stream into a ChartData attached to a new AutoShape.
 * readChart checks that the element is chart, takes its id and hands off to readChartSpace.
 * readChartSpace dispatches each child by its position in tagNames, and readChartGroup,
 * readPlotArea and readChartType descend the same way, each skipping unknown children. Each
 * chart-type element becomes a LabelSeries whose options go into the series' styles map under
 * integer slots. The layout and writer classes later read those slots back. Reading state lives in
 * the XmlReader, and a ChartReader instance only carries that reader for the nested methods.
 */
package com.calnodor.layout;

import app.stream.Strings;
import app.stream.TagIndex;
import java.util.ArrayList;

class ChartReader extends ChartElementBase {
    /**
     * Each name's position in this list is the number the switch cases below test, so inserting or
     * reordering names shifts every later case. Example: id is 0, chart is 1, extLst is 14 and
     * areaChart is 43.
     */
    private static final TagIndex tagNames;

    static {
        tagNames = new TagIndex("id", "chart", "date1904", "externalData", "lang", "pivotSource",
                "protection", "roundedCorners", "spPr", "style", "txPr", "userShapes", "AlternateContent", "clrMapOvr",
                "extLst", "printSettings", "bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3", "accent4",
                "accent5", "accent6", "hlink", "folHlink", "autoUpdate", "Fallback", "Choice", "autoTitleDeleted",
                "backWall", "dispBlanksAs", "floor", "legend", "pivotFmts", "plotArea", "plotVisOnly", "showDLblsOverMax",
                "sideWall", "title", "view3D", "areaChart", "area3DChart", "lineChart", "line3DChart", "stockChart",
                "radarChart", "scatterChart", "pieChart", "pie3DChart", "doughnutChart", "barChart", "bar3DChart",
                "ofPieChart", "surfaceChart", "surface3DChart", "bubbleChart", "valAx", "catAx", "dateAx", "serAx",
                "layout", "dTable", "axId", "dLbls", "dropLines", "ser", "varyColors", "grouping", "gapDepth", "barDir",
                "gapWidth", "shape", "overlap", "serLines", "bubble3D", "bubbleScale", "showNegBubbles", "sizeRepresents",
                "firstSliceAng", "holeSize", "hiLowLines", "marker", "smooth", "upDownBars", "custSplit", "ofPieType",
                "secondPieSize", "splitPos", "splitType", "radarStyle", "scatterStyle", "bandFmts", "wireframe");
    }

    /**
     * The reader whose element reader the instance methods fetch afresh through reader().
     */
    private XmlReader reader;

    private ChartReader(XmlReader reader) {
        this.reader = reader;
    }

    /**
     * Returns null without reading the chart body when the current element is not chart or has no
     * id with a set value. Otherwise it creates and registers the shape and then reads the chart
     * space. Last, it sets the shape style, fill and text body from parts related to the chart
     * part, ends the part and closes the reader.
     */
    static AutoShape readChart(XmlReader reader) throws Exception {
        StyleElementReader e = reader.getElementReader();
        if (!"chart".equals(e.getName()))
            return null;
        String id = null;
        // Only the id child (index 0) is kept; if there are several, the last text read wins.
        while (e.hasNext()) {
            switch (tagNames.indexOf(e.getName())) {
                case 0:
                    id = e.getText();
                    break;
            }
        }
        if (!Strings.isSet(id))
            return null;

        // Looked up before the body is read; its relationship id is used again below for the fill
        // and text body.
        ChartPart part = reader.getPart(id);

        AutoShape shape = new AutoShape(reader.nextId(), (byte) 0);
        reader.register(shape);
        ChartData c = new ChartData(id);
        shape.setChart(c);
        ChartReader.readChartElements(reader, c);

        c.setShapeStyle(ShapeStyle.read(reader));
        c.setFill(reader.resolvePart(part.getRelId(), PartType.of(22, false)));
        c.setTextBody(reader.resolvePart(part.getRelId(), PartType.of(23, false)));

        reader.endPart(18);
        reader.close();

        return shape;
    }

    static void readChartElements(XmlReader reader, ChartData c) throws Exception {
        readChartSpace(reader, c);
    }

    /**
     * One ChartReader wraps the XmlReader for the nested readers that need instance access, namely
     * chart and AlternateContent.
     */
    private static void readChartSpace(XmlReader reader, ChartData c) throws Exception {
        StyleElementReader e = reader.getElementReader();
        ChartReader cs = new ChartReader(reader);

        while (e.hasNamed("chartSpace")) {
            switch (tagNames.indexOf(e.getName())) {
                case 1:
                    c.setChart(cs.readChartGroup());
                    break;
                case 2:
                    c.setDate1904(e.readBooleanValue(false));
                    break;
                case 3:
                    readExternalData(c, reader);
                    break;
                case 4:
                    c.setLang(e.getValueAttr(""));
                    break;
                case 5:
                    c.setPivotSource(ChartValues.readPivotSource(e));
                    break;
                case 6:
                    c.setProtection(ChartValues.readProtection(e));
                    break;
                case 7:
                    // readBooleanValue is given true as its fallback here, but false for date1904.
                    c.setRoundedCorners(e.readBooleanValue(true));
                    break;
                case 8:
                    // spPr and txPr share one reader but fill different objects: the shape props
                    // for spPr and the text props for txPr.
                    ChartValues.readShapeProps(reader, c.getShapeProps());
                    break;
                case 9:
                    c.setStyle(e.getIntAttr(0));
                    break;
                case 10:
                    ChartValues.readShapeProps(reader, c.getTextProps());
                    break;
                case 11:
                    // userShapes is handed over by its id attribute, which is empty when missing;
                    // nothing is stored on c.
                    String id = e.getStringAttr("id", "");
                    ExternalDataLink.readUserShapes(reader, id);
                    break;
                case 12:
                    cs.readAlternateContent(c);
                    break;
                case 13:
                    c.setColorScheme(readColorScheme(reader));
                    break;
                case 14:
                    c.setExtensions(FillReader.read(e));
                    break;
                case 15:
                    // printSettings is skipped with its whole subtree, whereas the default case
                    // uses skipElement.
                    skipSubtree(e);
                    break;
                default:
                    skipElement(e);
            }
        }
    }

    /**
     * Fills the twelve scheme slots from elements 16 to 27 (bg1 to folHlink), each from the
     * element text. It then skips the remaining children and any clrMapOvr subtree. A slot with no
     * matching element keeps ColorScheme's initial value.
     */
    private static ColorScheme readColorScheme(XmlReader reader) {
        ColorScheme cs = new ColorScheme();
        StyleElementReader r = reader.getElementReader();
        while (r.hasNext())
            switch (tagNames.indexOf(r.getName())) {
                case 16:
                    cs.bg1 = r.getText();
                    break;
                case 17:
                    cs.tx1 = r.getText();
                    break;
                case 18:
                    cs.bg2 = r.getText();
                    break;
                case 19:
                    cs.tx2 = r.getText();
                    break;
                case 20:
                    cs.accent1 = r.getText();
                    break;
                case 21:
                    cs.accent2 = r.getText();
                    break;
                case 22:
                    cs.accent3 = r.getText();
                    break;
                case 23:
                    cs.accent4 = r.getText();
                    break;
                case 24:
                    cs.accent5 = r.getText();
                    break;
                case 25:
                    cs.accent6 = r.getText();
                    break;
                case 26:
                    cs.hlink = r.getText();
                    break;
                case 27:
                    cs.folHlink = r.getText();
                    break;
            }
        r.skipChildren();

        while (r.hasNamed("clrMapOvr")) {
            skipSubtree(r);
        }
        return cs;
    }

    /**
     * An empty or missing id makes this return at once. The part lookup comes first; only when it
     * gives null is the id resolved as a relation and stored as an external reference.
     */
    private static void readExternalData(ChartData c, XmlReader reader) throws Exception {
        StyleElementReader e = reader.getElementReader();

        String id = e.getStringAttr("id", "");
        if (!Strings.isSet(id))
            return;
        c.setExternal(reader.lookupPart(id));
        if (c.getExternal() == null)
            c.setExternalRef(reader.resolveRelation(id));
        e.skipChildren();

        // Only autoUpdate (index 28) is kept, with true as its fallback; other children are
        // skipped.
        while (e.hasNamed("externalData"))
            switch (tagNames.indexOf(e.getName())) {
                case 28:
                    c.setAutoUpdate(e.readBooleanValue(true));
                    break;
                default:
                    skipElement(e);
            }
    }

    /**
     * A style inside Fallback goes to setStyle, the same field the plain style element sets, so
     * whichever of the two is read later wins. A style inside Choice goes to setChoiceStyle
     * instead.
     */
    private void readAlternateContent(ChartData c) {
        while (reader().hasNamed("AlternateContent")) {
            switch (tagNames.indexOf(reader().getName())) {
                case 29:
                    while (reader().hasNamed("Fallback")) {
                        switch (tagNames.indexOf(reader().getName())) {
                            case 9:
                                c.setStyle(reader().getIntAttr(0));
                                break;
                            default:
                                skipSubtree(reader());
                        }
                    }
                    break;
                case 30:
                    while (reader().hasNamed("Choice")) {
                        switch (tagNames.indexOf(reader().getName())) {
                            case 9:
                                c.setChoiceStyle(reader().getIntAttr(0));
                                break;
                            default:
                                skipSubtree(reader());
                        }
                    }
                    break;
                default:
                    skipElement(reader());
            }
        }
    }

    /**
     * The title is held in a local because it can come before plotArea. It is set on the plot area
     * only after the loop, and it is dropped if no plotArea appears.
     */
    private ChartArea readChartGroup() throws Exception {
        ChartArea c = new ChartArea();
        ChartTitle title = null;
        while (reader().hasNamed("chart"))
            switch (tagNames.indexOf(reader().getName())) {
                case 14:
                    c.setExtensions(FillReader.read(reader()));
                    break;
                case 31:
                    c.setAutoTitleDeleted(reader().readBooleanValue(true));
                    break;
                case 32:
                    c.setBackWall(ChartValues.readWall(reader));
                    break;
                case 33:
                    c.setDispBlanksAs(ValueParser.parseDispBlanksAs(reader().getValueAttr("")));
                    break;
                case 34:
                    c.setFloor(ChartValues.readWall(reader));
                    break;
                case 35:
                    c.setLegend(ChartValues.readLegend(reader));
                    break;
                case 36:
                    c.setPivotFmts(ChartValues.readPivotFormats(reader));
                    break;
                case 37:
                    c.setPlotArea(readPlotArea(c));
                    break;
                case 38:
                    c.setPlotVisOnly(reader().readBooleanValue(true));
                    break;
                case 39:
                    c.setShowDLblsOverMax(reader().readBooleanValue(true));
                    break;
                case 40:
                    c.setSideWall(ChartValues.readWall(reader));
                    break;
                case 41:
                    // The chart's own title, which ChartGroup holds; ChartArea.getTitle is the axis title the edge layouts place.
                    title = ChartValues.readTitle(c, reader);
                    break;
                case 42:
                    c.setView3D(ChartValues.readView3D(reader()));
                    break;
                default:
                    skipElement(reader());
            }
        if (title != null && c.getPlotArea() != null)
            c.getPlotArea().setTitle(title);
        return c;
    }

    /**
     * Adds every chart-type element as a series and every axis element as an axis of one
     * ChartGroup. normalizeAxes runs once, after both lists are complete, because it needs each
     * series' axes.
     */
    private ChartGroup readPlotArea(ChartArea parent) throws Exception {
        ChartGroup p = new ChartGroup(parent);

        while (reader().hasNamed("plotArea")) {
            switch (tagNames.indexOf(reader().getName())) {
                case 8:
                    // The plot area's spPr goes into the text-format object, which
                    // ChartLayouter.layoutTitle applies to the plot border polyline.
                    ChartValues.readShapeProps(reader, p.getTextFormat());
                    break;
                case 14:
                    skipSubtree(reader());
                    break;
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                    // Indices 43 to 58 are the sixteen chart-type tags; each one becomes one
                    // series, in document order.
                    p.addSeries(readChartType());
                    break;
                case 59:
                case 60:
                case 61:
                case 62:
                    // valAx, catAx, dateAx and serAx all go through the same axis reader.
                    p.addAxis(AxisStyles.readAxis(reader));
                    break;
                case 63:
                    p.setLayout(ChartValues.readLayout(reader()));
                    break;
                case 64:
                    p.setShapeProps(ChartValues.readDataTable(reader));
                    break;
                default:
                    skipElement(reader());
                    break;
            }
        }
        normalizeAxes(p);
        return p;
    }

    /**
     * Acts only on types 10 and 11, which chartTypeIndex gives to barChart and bar3DChart, and
     * only when slot 15 (the parsed barDir) holds 0. Because of the short-circuit, slot 15 is read
     * only for those two types. For those series it sets axis modes and calls AxisStyles.apply on
     * the axes it changed.
     */
    private void normalizeAxes(ChartGroup p) {
        for (LabelSeries def : (ArrayList<LabelSeries>) p.getSeries()) {
            if (def.getType() != 10 && def.getType() != 11 || ((Integer) def.getStyles().get(15)).intValue() != 0)
                continue;
            AxisSource so = (AxisSource) def;
            if (!so.primary().isDeleted()) {
                so.primary().setMode(1);
                AxisStyles.apply(so.primary());
            }
            if (so.secondary().isDeleted()) {
                so.secondary().setMode(0);
                AxisStyles.apply(so.secondary());
            }
        }
    }

    /**
     * The element name sets the series type through chartTypeIndex and also bounds the loop. Each
     * child option is stored under a numbered slot of the styles map, and finish runs only after
     * all children are read.
     */
    private LabelSeries readChartType() throws Exception {
        String groupType = reader().getName();
        LabelSeries def = SeriesFactory.create(chartTypeIndex(groupType));

        while (reader().hasNamed(groupType))
            switch (tagNames.indexOf(reader().getName())) {
                case 14:
                    skipSubtree(reader());
                    break;
                case 65:
                    def.setName(reader().getIntAttr(0));
                    break;
                case 66:
                    (def.getStyles()).put(3, ChartValues.readDataLabels(reader, def));
                    break;
                // Slot 3 holds the data labels. dropLines, serLines and hiLowLines each set a flag
                // slot (5, 9 and 7). Each then reads its line style into the SeriesStyle already
                // held at slot 4, 8 or 6, so the series made by SeriesFactory must carry those
                // objects.
                case 67:
                    (def.getStyles()).put(5, Boolean.valueOf(true));
                    ChartValues.readLineStyle(reader, (SeriesStyle) (def.getStyles()).get(4));
                    break;
                case 68:
                    // A ser element sets an item only when at least one point was read, so empty
                    // series are dropped here.
                    DataItem item = SeriesDataReader.read(reader, def);
                    if (item.size() > 0)
                        def.setItem(item);
                    break;
                case 69:
                    (def.getStyles()).put(14, Boolean.valueOf(reader().readBooleanValue(true)));
                    break;
                case 70:
                    (def.getStyles()).put(12, Integer.valueOf(ValueParser.parseGrouping(reader().getValueAttr(""))));
                    break;
                // The integer fallbacks are 150 for gapDepth and gapWidth (slots 10 and 11), 10
                // for holeSize (slot 23) and 75 for secondPieSize (slot 29).
                case 71:
                    (def.getStyles()).put(10, Integer.valueOf(reader().getIntAttr(150)));
                    break;
                case 72:
                    (def.getStyles()).put(15, Integer.valueOf(ValueParser.parseBarDir(reader().getValueAttr(""))));
                    break;
                case 73:
                    (def.getStyles()).put(11, Integer.valueOf(reader().getIntAttr(150)));
                    break;
                case 74:
                    (def.getStyles()).put(16, Integer.valueOf(ValueParser.parseShape(reader().getValueAttr(""))));
                    break;
                case 75:
                    (def.getStyles()).put(17, Integer.valueOf(reader().getIntAttr(0)));
                    break;
                case 76:
                    (def.getStyles()).put(9, Boolean.valueOf(true));
                    ChartValues.readLineStyle(reader, (SeriesStyle) (def.getStyles()).get(8));
                    break;
                case 77:
                    (def.getStyles()).put(18, Boolean.valueOf(reader().readBooleanValue(true)));
                    break;
                case 78:
                    (def.getStyles()).put(19, Integer.valueOf(reader().getIntAttr(0)));
                    break;
                case 79:
                    (def.getStyles()).put(20, Boolean.valueOf(reader().readBooleanValue(true)));
                    break;
                case 80:
                    (def.getStyles()).put(21, Integer.valueOf(ValueParser.parseSizeRepresents(reader().getValueAttr(""))));
                    break;
                case 81:
                    (def.getStyles()).put(22, Integer.valueOf(reader().getIntAttr(0)));
                    break;
                case 82:
                    (def.getStyles()).put(23, Integer.valueOf(reader().getIntAttr(10)));
                    break;
                case 83:
                    (def.getStyles()).put(7, Boolean.valueOf(true));
                    ChartValues.readLineStyle(reader, (SeriesStyle) (def.getStyles()).get(6));
                    break;
                case 84:
                    (def.getStyles()).put(24, Boolean.valueOf(reader().readBooleanValue(true)));
                    break;
                case 85:
                    (def.getStyles()).put(25, Boolean.valueOf(reader().readBooleanValue(true)));
                    break;
                // upDownBars gets a fresh ShapeStyle3, which the reader fills before it is stored
                // at slot 26.
                case 86:
                    ShapeStyle3 dtable = new ShapeStyle3();
                    ChartValues.readUpDownBars(reader, dtable);
                    (def.getStyles()).put(26, dtable);
                    break;
                case 87:
                    (def.getStyles()).put(27, ChartValues.readCustomSplit(reader()));
                    break;
                case 88:
                    (def.getStyles()).put(28, Integer.valueOf(ValueParser.parseOfPieType(reader().getValueAttr(""))));
                    break;
                case 89:
                    (def.getStyles()).put(29, Integer.valueOf(reader().getIntAttr(75)));
                    break;
                case 90:
                    (def.getStyles()).put(30, Double.valueOf(reader().getDoubleAttr(0.0D)));
                    break;
                case 91:
                    (def.getStyles()).put(31, Integer.valueOf(ValueParser.parseSplitType(reader().getValueAttr(""))));
                    break;
                case 92:
                    (def.getStyles()).put(32, Integer.valueOf(ValueParser.parseRadarStyle(reader().getValueAttr(""))));
                    break;
                case 93:
                    (def.getStyles()).put(33, Integer.valueOf(ValueParser.parseScatterStyle(reader().getValueAttr(""))));
                    break;
                // bandFmts is read into the existing object at slot 34 rather than stored as a new
                // one.
                case 94:
                    ChartValues.readBandFormats(reader, (ShapeExtension) (def.getStyles()).get(34));
                    break;
                case 95:
                    (def.getStyles()).put(35, Boolean.valueOf(reader().readBooleanValue(true)));
                    break;
                default:
                    skipElement(reader());
            }
        def.finish();
        return def;
    }

    /**
     * Subtracts 43 from the tag index to get the series type: areaChart gives 0, lineChart 2,
     * radarChart 5, pieChart 7 and bubbleChart 15. Any other tag throws IllegalArgumentException,
     * so only tags 43 to 58 may reach it, which readPlotArea ensures.
     */
    private static int chartTypeIndex(String groupType) {
        return switch (tagNames.indexOf(groupType)) {
            case 43 -> 0;
            case 44 -> 1;
            case 45 -> 2;
            case 46 -> 3;
            case 47 -> 4;
            case 48 -> 5;
            case 49 -> 6;
            case 50 -> 7;
            case 51 -> 8;
            case 52 -> 9;
            case 53 -> 10;
            case 54 -> 11;
            case 55 -> 12;
            case 56 -> 13;
            case 57 -> 14;
            case 58 -> 15;
            default -> throw new IllegalArgumentException("Unexpected tag name");
        };
    }

    /**
     * Fetched fresh on each call, so it reflects whatever element the XmlReader holds after nested
     * reads.
     */
    private StyleElementReader reader() {
        return reader.getElementReader();
    }
}
