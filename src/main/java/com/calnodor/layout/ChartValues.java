/*
 * Reads pieces of a DrawingML chart part into the layout model. Each reader loops over the
 * children of the element the reader stands on, handles the names it knows and calls skipElement
 * on the rest. readWall, readDataTable, readLabelSetting, readLineStyle and readBandFormats pass
 * shape properties to readShapeProps, which uses readSolidFill and readLine. readText gathers text
 * through readRich and readCache, and readLabelSetting also uses readLayout and readText. Methods
 * that take an XmlReader get the StyleElementReader from it and pass the XmlReader on to
 * readShapeProps. The only shared state is the two constant scheme-name tables.
 */
package com.calnodor.layout;

import app.stream.ResultValue;
import java.util.ArrayList;

/**
 * Readers of the parts of a chart part (DrawingML chart): shape properties (fill and outline),
 * walls, legend, title, 3D view, manual layout, data table, data labels, lines, up/down bars, the
 * custom split of a pie of pie, band formats, pivot source and protection. Elements they do not
 * read are skipped.
 */
final class ChartValues extends ChartElementBase {
    /**
     * Everything here is static, so the constructor is private and never used.
     */
    private ChartValues() {
    }

    /**
     * The position in this table is the index passed to ColorRef.DEFAULT.getColor, so "accent1"
     * gives getColor(4); the order must match that palette.
     */
    private static final String[] SCHEME_NAMES = {"bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3", "accent4",
        "accent5", "accent6", "hlink", "folHlink"};
    /**
     * These aliases share the first four indexes with SCHEME_NAMES, so "dk1" gives the same colour
     * as "tx1" (index 1).
     */
    private static final String[] SCHEME_ALIASES = {"lt1", "dk1", "lt2", "dk2"};

    /** The name of the pivot table the chart shows (c:pivotSource/c:name). */
    static String readPivotSource(StyleElementReader e) {
        // Stays null when c:pivotSource has no c:name child; a later c:name replaces an earlier
        // one.
        String name = null;
        while (e.hasNamed("pivotSource")) {
            if ("name".equals(e.getName())) {
                name = e.getText();
            } else {
                // Skipping a whole unknown child lets the loop go on to the next sibling.
                skipElement(e);
            }
        }
        return name;
    }

    /**
     * The protection of the chart as flags: 1 chart objects, 2 data, 4 formatting, 8 selection,
     * 16 user interface.
     */
    static int readProtection(StyleElementReader e) {
        // Each recognised child ORs in its bit, so chartObject and selection both on give 1 | 8 =
        // 9; a child that is off adds nothing.
        int flags = 0;
        while (e.hasNamed("protection")) {
            String name = e.getName();
            // The value is read with true as its default, before the name is matched, so it is
            // read for unknown children as well.
            boolean on = e.readBooleanValue(true);
            switch (name) {
                case "chartObject":
                    flags |= on ? 1 : 0;
                    break;
                case "data":
                    flags |= on ? 2 : 0;
                    break;
                case "formatting":
                    flags |= on ? 4 : 0;
                    break;
                case "selection":
                    flags |= on ? 8 : 0;
                    break;
                case "userInterface":
                    flags |= on ? 16 : 0;
                    break;
                default:
                    skipElement(e);
                    break;
            }
        }
        return flags;
    }

    /** The shape properties (spPr) the reader stands on: the fill and the outline. */
    static void readShapeProps(XmlReader reader, SeriesStyle target) {
        StyleElementReader r = reader.getElementReader();
        // The element name is captured so one loop serves any element holding shape properties;
        // readLabelSetting also sends c:txPr here.
        String element = r.getName();
        while (r.hasNamed(element)) {
            switch (r.getName()) {
                case "solidFill":
                    target.setFill(readSolidFill(r));
                    break;
                case "noFill":
                    // noFill has no content to read, so the flag is set and the element skipped.
                    target.setNoFill(true);
                    skipElement(r);
                    break;
                case "ln":
                    target.setLine(readLine(r));
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
    }

    /** An outline (a:ln): its width in EMUs and its colour; a line without fill has no colour. */
    static DataLabel readLine(StyleElementReader r) {
        DataLabel line = new DataLabel();
        // When the w attribute is missing, the width is 9525.
        line.setWidth(r.getIntAttribute("w", 9525));
        while (r.hasNamed("ln")) {
            if ("solidFill".equals(r.getName())) {
                // Only a solidFill child gives the outline a colour; if there are several, the
                // last one wins.
                line.setColor(readSolidFill(r));
            } else {
                skipElement(r);
            }
        }
        return line;
    }

    /** A solid fill's colour: an RGB colour, a theme (scheme) colour or a system colour's last value; null for another. */
    static Palette readSolidFill(StyleElementReader r) {
        // Stays null when no recognised colour child appears, and a later colour child overwrites
        // an earlier one.
        Palette color = null;
        while (r.hasNamed("solidFill")) {
            String name = r.getName();
            switch (name) {
                case "srgbClr":
                    color = rgb(r.getStringAttr("val", ""));
                    break;
                case "sysClr":
                    // For a system colour, only its lastClr hex value is used, not the system
                    // colour's name.
                    color = rgb(r.getStringAttr("lastClr", ""));
                    break;
                case "schemeClr":
                    color = scheme(r.getStringAttr("val", ""));
                    break;
                default:
                    break;
            }
            // Every child is skipped after its attributes are read, so the colour element's own
            // children are passed over unread.
            skipElement(r);
        }
        return color;
    }

    private static Palette rgb(String hex) {
        try {
            // Example: "4472C4" parses to 0x4472C4, split into red 0x44 = 68, green 0x72 = 114 and
            // blue 0xC4 = 196, with alpha fixed at 255.
            int v = Integer.parseInt(hex, 16);
            return new Palette(ResultValue.fromArgb(255, (v >> 16) & 0xFF, (v >> 8) & 0xFF, v & 0xFF));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Palette scheme(String name) {
        for (int i = 0; i < SCHEME_NAMES.length; i++) {
            // && binds tighter than ||, so aliases are tested only for the first four indexes;
            // "lt2" matches at i = 2 and gives the same colour as "bg2".
            if (SCHEME_NAMES[i].equals(name) || i < SCHEME_ALIASES.length && SCHEME_ALIASES[i].equals(name)) {
                return ColorRef.DEFAULT.getColor(i);
            }
        }
        // A scheme name in neither table gives null.
        return null;
    }

    /** A wall or the floor (c:backWall, c:sideWall, c:floor): its shape properties and picture options. */
    static ShapeStyle2 readWall(XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        // The name is captured so the same reader serves the back wall, side wall and floor.
        String element = r.getName();
        ShapeStyle2 wall = new ShapeStyle2();
        while (r.hasNamed(element)) {
            switch (r.getName()) {
                case "spPr":
                    // The wall's fill and outline are stored in the style returned by
                    // wall.getSeries().
                    readShapeProps(reader, wall.getSeries());
                    break;
                case "pictureOptions":
                    wall.setLabels(readPictureOptions(r));
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        return wall;
    }

    private static LabelOptions readPictureOptions(StyleElementReader r) {
        LabelOptions options = new LabelOptions();
        while (r.hasNamed("pictureOptions")) {
            switch (r.getName()) {
                case "pictureFormat":
                    String format = r.getValueAttr("stretch");
                    // Maps the stretch value: "stack" gives 1, "stackScale" gives 2, and "stretch"
                    // or any other value gives 0.
                    options.setPictureFormat("stack".equals(format) ? 1 : "stackScale".equals(format) ? 2 : 0);
                    break;
                case "pictureStackUnit":
                    // When the element gives no value, the stack unit is 1.0.
                    options.setStackUnit(r.getDoubleAttr(1.0));
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        return options;
    }

    /** The legend (c:legend): its position. */
    static ChartLegend readLegend(XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        ChartLegend legend = new ChartLegend();
        // The position is set to "r" before the loop, so a legend without legendPos still has one.
        legend.setPosition(ValueParser.parseLegendPosition("r"));
        while (r.hasNamed("legend")) {
            if ("legendPos".equals(r.getName())) {
                // legendPos without a value also falls back to "r".
                legend.setPosition(ValueParser.parseLegendPosition(r.getValueAttr("r")));
            } else {
                skipElement(r);
            }
        }
        return legend;
    }

    /** The number of pivot formats (c:pivotFmts/c:pivotFmt). */
    static int readPivotFormats(XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        int count = 0;
        while (r.hasNamed("pivotFmts")) {
            if ("pivotFmt".equals(r.getName())) {
                // Only pivotFmt children are counted and none is read; for example, three pivotFmt
                // plus one extLst give 3.
                count++;
            }
            // Every child is skipped, counted or not, so the loop moves to the next sibling.
            skipElement(r);
        }
        return count;
    }

    /** A title (c:title): the text of its rich text (paragraphs joined by line breaks), null when automatic. */
    static ChartTitle readTitle(ChartArea chart, XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        ChartTitle title = new ChartTitle();
        while (r.hasNamed("title")) {
            if ("tx".equals(r.getName())) {
                // A title without a tx child keeps whatever text a new ChartTitle starts with.
                title.setText(readText(r));
            } else {
                skipElement(r);
            }
        }
        return title;
    }

    /** The text of a c:tx: its rich text or the cached value of its reference. */
    static String readText(StyleElementReader r) {
        StringBuilder sb = new StringBuilder();
        // The name is captured so the reader works for any text holder, such as a title's tx or a
        // label's tx.
        String element = r.getName();
        // Rich text, cached string values and plain v text are all appended in document order; the
        // result is "" if nothing matches.
        while (r.hasNamed(element)) {
            switch (r.getName()) {
                case "rich":
                    readRich(r, sb);
                    break;
                case "strRef":
                    while (r.hasNamed("strRef")) {
                        if ("strCache".equals(r.getName())) {
                            // The string cache is read with numbers false, and its point texts are
                            // joined with no separator.
                            for (DataPoint p : readCache(r, false).getEntries()) {
                                sb.append(p.getText());
                            }
                        } else {
                            skipElement(r);
                        }
                    }
                    break;
                case "v":
                    sb.append(r.getText());
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        return sb.toString();
    }

    private static void readRich(StyleElementReader r, StringBuilder sb) {
        // The flag puts a line break between paragraphs but not before the first, so paragraphs
        // "A" and "B" give "A\nB"; an empty paragraph still adds its break.
        boolean first = true;
        while (r.hasNamed("rich")) {
            if (!"p".equals(r.getName())) {
                skipElement(r);
                continue;
            }
            if (!first) {
                sb.append('\n');
            }
            first = false;
            while (r.hasNamed("p")) {
                // Both text runs and fields add their t text, and other paragraph children are
                // skipped.
                if ("r".equals(r.getName()) || "fld".equals(r.getName())) {
                    // The run name is kept so the inner loop ends at the matching r or fld end.
                    String run = r.getName();
                    while (r.hasNamed(run)) {
                        if ("t".equals(r.getName())) {
                            sb.append(r.getText());
                        } else {
                            skipElement(r);
                        }
                    }
                } else {
                    skipElement(r);
                }
            }
        }
    }

    /** A number or string cache (c:numCache, c:strCache): its points and number format. */
    static PointSource readCache(StyleElementReader r, boolean numbers) {
        // The name is captured so the same reader serves numCache and strCache.
        String element = r.getName();
        String format = null;
        ArrayList<DataPoint> points = new ArrayList<DataPoint>();
        while (r.hasNamed(element)) {
            switch (r.getName()) {
                case "formatCode":
                    // formatCode may come before or after the points, because the source is built
                    // only after the loop.
                    format = r.getText();
                    break;
                case "pt":
                    // A pt without idx takes the next list position; after two points it gets 2.
                    int idx = r.getIntAttribute("idx", points.size());
                    String text = "";
                    while (r.hasNamed("pt")) {
                        if ("v".equals(r.getName())) {
                            // A pt without v keeps the text ""; if there are several v children,
                            // the last one wins.
                            text = r.getText();
                        } else {
                            skipElement(r);
                        }
                    }
                    float value = Float.NaN;
                    try {
                        // The text is trimmed before parsing, so " 12.5 " gives 12.5.
                        value = Float.parseFloat(text.trim());
                    } catch (NumberFormatException e) {
                        // Text that is not a number gives NaN in a number cache, but idx + 1 in a
                        // string cache, so "North" at idx 0 gets value 1.0.
                        value = numbers ? Float.NaN : idx + 1;
                    }
                    points.add(new DataPoint(idx, value, text));
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
        PointSource source = new PointSource(format, false);
        // Points keep file order and are not sorted by idx.
        source.getEntries().addAll(points);
        return source;
    }

    /** The 3D view (c:view3D). */
    static AngleSettings readView3D(StyleElementReader e) {
        AngleSettings view = new AngleSettings();
        while (e.hasNamed("view3D")) {
            switch (e.getName()) {
                case "rotX":
                    // A missing value falls back to 0 for both rotations, and to 100 for
                    // depthPercent and hPercent.
                    view.setElevation(e.getIntAttr(0));
                    break;
                case "rotY":
                    view.setRotation(e.getIntAttr(0));
                    break;
                case "depthPercent":
                    view.setDepth(e.getIntAttr(100));
                    break;
                case "hPercent":
                    view.setHeightPercent(e.getIntAttr(100));
                    break;
                case "rAngAx":
                    // rAngAx without a value counts as true.
                    view.setFlat(e.readBooleanValue(true));
                    break;
                default:
                    skipElement(e);
                    break;
            }
        }
        return view;
    }

    /** A manual layout (c:layout/c:manualLayout): x, y, width and height as fractions of the chart; null when automatic. */
    static float[] readLayout(StyleElementReader e) {
        // Stays null unless a manualLayout child appears, which marks the layout as manual.
        float[] layout = null;
        while (e.hasNamed("layout")) {
            if (!"manualLayout".equals(e.getName())) {
                skipElement(e);
                continue;
            }
            // Each manualLayout gets a fresh zeroed array, so coordinates it leaves out read as 0
            // and a second manualLayout replaces the first.
            layout = new float[4];
            while (e.hasNamed("manualLayout")) {
                switch (e.getName()) {
                    case "x":
                        // Attribute values are read as double and narrowed to float.
                        layout[0] = (float) e.getDoubleAttr(0);
                        break;
                    case "y":
                        layout[1] = (float) e.getDoubleAttr(0);
                        break;
                    case "w":
                        layout[2] = (float) e.getDoubleAttr(0);
                        break;
                    case "h":
                        layout[3] = (float) e.getDoubleAttr(0);
                        break;
                    default:
                        skipElement(e);
                        break;
                }
            }
        }
        return layout;
    }

    /** A data table (c:dTable): its shape properties. */
    static SeriesStyle readDataTable(XmlReader reader) {
        StyleElementReader r = reader.getElementReader();
        SeriesStyle style = new SeriesStyle();
        while (r.hasNamed("dTable")) {
            if ("spPr".equals(r.getName())) {
                readShapeProps(reader, style);
            } else {
                skipElement(r);
            }
        }
        return style;
    }

    /** The data labels of a group or series (c:dLbls): the settings of all labels and of single points (c:dLbl). */
    static LabelSet readDataLabels(XmlReader reader, LabelSeries group) {
        StyleElementReader r = reader.getElementReader();
        LabelSet set = new LabelSet();
        while (r.hasNamed("dLbls")) {
            if ("dLbl".equals(r.getName())) {
                LabelSpec spec = new LabelSpec();
                // -1 marks that no idx has been read for this label yet.
                int index = -1;
                while (r.hasNamed("dLbl")) {
                    if ("idx".equals(r.getName())) {
                        index = r.getIntAttr(-1);
                    } else {
                        // Every other child of a single label goes through the same handler as the
                        // group-wide settings.
                        readLabelSetting(reader, r, spec);
                    }
                }
                // A dLbl whose idx is missing or negative is read but not kept.
                if (index >= 0) {
                    // The label carries the point it is kept under (DataLabel2 finds it by it).
                    spec.setPointIndex(index);
                    set.put(index, spec);
                }
            } else {
                // Children of dLbls outside any dLbl set the defaults for all labels.
                readLabelSetting(reader, r, set.getDefaults());
            }
        }
        return set;
    }

    private static void readLabelSetting(XmlReader reader, StyleElementReader r, LabelSpec spec) {
        // Handles only the child the reader stands on; the caller's loop moves on to the next
        // child.
        switch (r.getName()) {
            case "showVal":
                // Each show flag without a value counts as on.
                spec.set(LabelSpec.VALUE, r.readBooleanValue(true));
                break;
            case "showCatName":
                spec.set(LabelSpec.CATEGORY, r.readBooleanValue(true));
                break;
            case "showSerName":
                spec.set(LabelSpec.SERIES, r.readBooleanValue(true));
                break;
            case "showPercent":
                spec.set(LabelSpec.PERCENT, r.readBooleanValue(true));
                break;
            case "showLegendKey":
                spec.set(LabelSpec.LEGEND_KEY, r.readBooleanValue(true));
                break;
            case "showBubbleSize":
                spec.set(LabelSpec.BUBBLE_SIZE, r.readBooleanValue(true));
                break;
            case "numFmt":
                // numFmt without formatCode sets the format to null.
                spec.setNumberFormat(r.getStringAttr("formatCode", null));
                break;
            case "separator":
                spec.setSeparator(r.getText());
                break;
            case "dLblPos":
                spec.setPosition(r.getValueAttr(""));
                break;
            case "delete":
                spec.setDeleted(r.readBooleanValue(true));
                break;
            case "spPr":
                readShapeProps(reader, spec.getShapeProps());
                break;
            case "txPr":
                // txPr goes through the same shape-property reader as spPr, into the spec's text
                // format.
                readShapeProps(reader, spec.getTextFormat());
                break;
            case "showLeaderLines":
                spec.setLeaderLines(r.readBooleanValue(true));
                break;
            case "leaderLines": {
                SeriesStyle style = new SeriesStyle();
                // Leader lines get a style of their own, read from the spPr inside leaderLines.
                readLineStyle(reader, style);
                spec.setLeaderLineStyle(style);
                break;
            }
            case "layout":
                float[] layout = readLayout(r);
                if (layout != null) {
                    // Only x and y are kept as the label's manual offset; a layout of {0.1, 0.2,
                    // 0.5, 0.3} gives the offset {0.1, 0.2}.
                    spec.setManualOffset(new float[] {layout[0], layout[1]});
                }
                break;
            case "tx":
                spec.setText(readText(r));
                break;
            default:
                skipElement(r);
                break;
        }
    }

    /** Lines of a group (drop lines, high-low lines, series lines): their shape properties. */
    static void readLineStyle(XmlReader reader, SeriesStyle target) {
        StyleElementReader r = reader.getElementReader();
        // The name is captured so one reader serves drop lines, high-low lines, series lines and
        // up or down bars.
        String element = r.getName();
        while (r.hasNamed(element)) {
            // With a null target, spPr is skipped instead of read.
            if ("spPr".equals(r.getName()) && target != null) {
                readShapeProps(reader, target);
            } else {
                skipElement(r);
            }
        }
    }

    /** The up/down bars (c:upDownBars): their gap width and the shape properties of the up and down bars. */
    static void readUpDownBars(XmlReader reader, ShapeStyle3 target) {
        StyleElementReader r = reader.getElementReader();
        while (r.hasNamed("upDownBars")) {
            switch (r.getName()) {
                case "gapWidth":
                    // When gapWidth has no value, 150 is used.
                    target.setGapWidth(r.getIntAttr(150));
                    break;
                case "upBars":
                    // Up and down bars are read by readLineStyle, so only their spPr is taken,
                    // into the target's up and down styles.
                    readLineStyle(reader, target.getUpBars());
                    break;
                case "downBars":
                    readLineStyle(reader, target.getDownBars());
                    break;
                default:
                    skipElement(r);
                    break;
            }
        }
    }

    /** The points a custom split puts in the second pie (c:custSplit/c:secondPiePt), as their indexes. */
    static int[] readCustomSplit(StyleElementReader e) {
        ArrayList<Integer> points = new ArrayList<Integer>();
        while (e.hasNamed("custSplit")) {
            if ("secondPiePt".equals(e.getName())) {
                // A secondPiePt without a value counts as point 0.
                points.add(Integer.valueOf(e.getIntAttr(0)));
            } else {
                skipElement(e);
            }
        }
        // The list is unboxed into an array in file order; duplicates are kept, so points 3, 5 and
        // 3 give {3, 5, 3}.
        int[] result = new int[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = points.get(i).intValue();
        }
        return result;
    }

    /** The band formats of a surface chart (c:bandFmts/c:bandFmt): the shape properties of each band by index. */
    static void readBandFormats(XmlReader reader, ShapeExtension target) {
        StyleElementReader r = reader.getElementReader();
        while (r.hasNamed("bandFmts")) {
            if (!"bandFmt".equals(r.getName())) {
                skipElement(r);
                continue;
            }
            // A band without idx is stored under index 0.
            int index = 0;
            SeriesStyle style = new SeriesStyle();
            while (r.hasNamed("bandFmt")) {
                if ("idx".equals(r.getName())) {
                    index = r.getIntAttr(0);
                } else if ("spPr".equals(r.getName())) {
                    readShapeProps(reader, style);
                } else {
                    skipElement(r);
                }
            }
            // With a null target, the band is still read through to its end but then dropped.
            if (target != null) {
                target.put(index, style);
            }
        }
    }
}
