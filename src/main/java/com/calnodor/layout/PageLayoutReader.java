/*
 * Reads a page layout's properties element into a MarkerData section and stores it on the
 * PageContext when any property was collected. processSection goes in order: attributes first,
 * which also fill the context's margins, layout box and page sizes; then the four margins built
 * from those; then child elements. Column reading passes the last end indent and the sum of
 * relative widths through one-element arrays, so that applyColumnWidths can scale every column
 * once all are read. Features the model cannot hold are reported through the context as lost or
 * unknown.
 */
package com.calnodor.layout;

import app.stream.Codes;
import common.ColumnWidths;
import app.stream.MathUtil;
import common.NameTable;
import common.NumberParser;
import app.stream.Strings;

class PageLayoutReader {
    /**
     * 31 points expressed in centimetres (about 1.09 cm). A page-size distance above it is swapped
     * with the layout box distance or clamped to it.
     */
    private static double pageWidthLimit;
    /**
     * The switches below select by index in this table, so its order is part of the code: 0–1
     * column children, 2–6 column attributes, 7–11 separator attributes, 12–14 layout children,
     * 15–49 layout attributes, with 22–49 only reported as lost. Inserting or reordering a name
     * shifts every case after it.
     */
    private static final NameTable columnAttributes = new NameTable(new String[]{"column", "column-sep", "rel-width", "start-indent", "end-indent", "space-before", "space-after", "style", "width", "height", "vertical-align", "color", "columns", "background-image", "footnote-sep", "num-format", "page-width", "page-height", "print-orientation", "writing-mode", "shadow", "background-color", "border-line-width", "border-line-width-bottom", "border-line-width-left", "border-line-width-right", "border-line-width-top", "first-page-number", "footnote-max-height", "layout-grid-base-height", "layout-grid-base-width", "layout-grid-color", "layout-grid-display", "layout-grid-lines", "layout-grid-mode", "layout-grid-print", "layout-grid-ruby-below", "layout-grid-ruby-height", "layout-grid-snap-to", "layout-grid-standard-mode", "num-letter-sync", "num-prefix", "num-suffix", "paper-tray-name", "print", "print-page-order", "register-truth-ref-style-name", "scale-to", "scale-to-pages", "table-centering"});

    static {
        pageWidthLimit = OdfConvertUtil.pointsToCm(31.0d);
    }

    static void processSection(ParseContext2 readerContext, PageContext pageContext) throws Exception {
        MarkerData section = new MarkerData();
        readPageLayoutAttributes(readerContext, pageContext, section);
        readPageMargins(section, pageContext);
        readPageLayout(readerContext, section);
        // The section is set only when at least one property was stored, so a layout with nothing
        // recognized leaves the context's section properties untouched.
        if (section.getCount() > 0) {
            pageContext.setSectionProperties(section);
        }
    }

    static void readColumnsLayout(ParseContext2 readerContext, MarkerData section) {
        // One-element arrays act as out-parameters: endIndent ends with the most recently read end
        // indent and widthSum with the sum of all rel-width values, both needed only after every
        // column is read.
        int[] endIndent = new int[1];
        int[] widthSum = new int[1];
        StyleElementReader reader = readerContext.getReader();
        ColumnWidths columnWidths = new ColumnWidths();
        readColumnCount(section, reader);
        readColumnElements(readerContext, section, columnWidths, endIndent, widthSum);
        applyColumnWidths(section, endIndent[0], widthSum[0], columnWidths);
    }

    private static void applyColumnWidths(MarkerData section, int lastEnd, int widthSum, ColumnWidths columnWidths) {
        TextColumnList columns = section.getColumns();
        int columnCount = columns.getCount();
        if (columnCount > 0) {
            // readColumn added each end indent to its own column's spaceAfter; the last column has
            // no column after it, so the last end indent read is taken back off.
            columns.get(columnCount - 1).setSpaceAfter(columns.get(columnCount - 1).getSpaceAfter() - lastEnd);
        }
        // With rel-widths summing to 20000 over a text width of 10000, the factor is 2, so a
        // column of 10000 becomes 5000. A zero or negative ratio falls back to 1 so the division
        // stays defined.
        double widthRatio = widthSum / (section.getPageWidth() - section.getLeftMargin() - section.getRightMargin());
        double columnsFactor = widthRatio > 0.0 ? widthRatio : 1.0d;
        for (int i = 0; i < columnCount; i++) {
            TextColumn column = columns.get(i);
            int newWidth = (int) (((double) columns.get(i).getWidth()) / columnsFactor);
            int spacing = 0;
            // For every column but the last, spaceAfter holds its own end indent plus the next
            // column's start indent. Subtracting that start indent leaves the end indent, which is
            // removed from the scaled width along with the column's own start indent.
            if (i < columnCount - 1) {
                spacing = columns.get(i).getSpaceAfter() - columnWidths.get(i + 1);
            }
            column.setWidth(newWidth - columnWidths.get(i) - spacing);
        }
    }

    private static void readColumnElements(ParseContext2 readerContext, MarkerData section, ColumnWidths columnWidths, int[] endIndent, int[] widthSum) {
        StyleElementReader reader = readerContext.getReader();
        // A fresh list replaces any columns from an earlier columns element.
        section.setColumns(new TextColumnList());
        while (reader.moveToNextChild("columns")) {
            switch (columnAttributes.indexOf(reader.getLocalName())) {
                case 0:
                    TextColumn columnInfo = readColumn(readerContext, section, columnWidths, endIndent);
                    section.getColumns().add(columnInfo);
                    widthSum[0] = widthSum[0] + columnInfo.getWidth();
                    break;
                case 1:
                    section.setLineBetween(true);
                    readColumnSep(readerContext);
                    break;
                default:
                    // The reader's skipElement reports the skipped element as unsupported before
                    // moving past it.
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void readColumnCount(MarkerData section, StyleElementReader reader) {
        // Spacing and the gap flag are reset first so they reflect only this columns element; the
        // gap is converted to twips.
        section.setColumnSpacing(0);
        section.setHasColumnGap(false);
        while (reader.moveToNextAttribute()) {
            if ("column-count".equals(reader.getLocalName())) {
                section.setColumnCount(reader.getIntValue());
            } else if ("column-gap".equals(reader.getLocalName())) {
                section.setColumnSpacing(OdfConvertUtil.parseLengthTwips(reader.getValue()));
                section.setHasColumnGap(true);
            }
        }
    }

    private static TextColumn readColumn(ParseContext2 readerContext, MarkerData section, ColumnWidths columnWidths, int[] endIndent) {
        StyleElementReader reader = readerContext.getReader();
        TextColumn column = new TextColumn();
        int startIndent = 0;
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (columnAttributes.indexOf(reader.getLocalName())) {
                case 2:
                    // A rel-width such as "2*" is reported as unsupported yet still used: it is
                    // parsed as 2 once the '*' is removed.
                    if (value.indexOf(42) != -1) {
                        readerContext.reportUnsupported(256, "style:column", "style:rel-width", "number followed by a '*' character");
                    }
                    column.setWidth(NumberParser.parseInt(value.replace("*", "")));
                    break;
                case 3:
                    // Kept for columnWidths after the loop; for the first column there is no
                    // earlier spacing to widen.
                    startIndent = OdfConvertUtil.parseLengthTwips(value);
                    // The start indent widens the spacing after the previous column.
                    if (section.getColumns().getCount() > 0) {
                        section.getColumns().get(section.getColumns().getCount() - 1).setSpaceAfter(section.getColumns().get(section.getColumns().getCount() - 1).getSpaceAfter() + startIndent);
                    }
                    break;
                case 4:
                    // endIndent is shared across columns, so after reading it holds the end indent
                    // of the last column that had one, not necessarily of the last column.
                    endIndent[0] = OdfConvertUtil.parseLengthTwips(value);
                    column.setSpaceAfter(column.getSpaceAfter() + OdfConvertUtil.parseLengthTwips(value));
                    break;
                case 5:
                case 6:
                    readerContext.warnFeatureLost(256, false, "style:column");
                    break;
                default:
                    readerContext.warnUnknownAttribute("style:column", reader.getLocalName());
                    break;
            }
        }
        // One entry per column, 0 when there is no start indent, keeps columnWidths indexed like
        // the column list, which applyColumnWidths relies on.
        columnWidths.add(startIndent);
        return column;
    }

    private static void readColumnSep(ParseContext2 readerContext) {
        StyleElementReader reader = readerContext.getReader();
        while (reader.moveToNextAttribute()) {
            switch (columnAttributes.indexOf(reader.getLocalName())) {
                // Separator styling is not kept; only its presence survives, through
                // setLineBetween in readColumnElements.
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    readerContext.warnFeatureLost(256, false, "style:column-sep");
                    break;
                default:
                    readerContext.warnUnknownAttribute("style:column-sep", reader.getLocalName());
                    break;
            }
        }
    }

    private static void readPageLayout(ParseContext2 context, MarkerData section) throws Exception {
        StyleElementReader xmlReader = context.getReader();
        // Only the columns child changes the section; a background image goes to the document, and
        // a footnote separator is reported as lost.
        while (xmlReader.moveToNextChild("page-layout-properties")) {
            switch (columnAttributes.indexOf(xmlReader.getLocalName())) {
                case 12:
                    readColumnsLayout(context, section);
                    break;
                case 13:
                    readBackgroundImage(context);
                    break;
                case 14:
                    context.warnFeatureLost(256, true, "style:page-layout-properties");
                    break;
                default:
                    xmlReader.skipElement();
                    break;
            }
        }
    }

    private static void readBackgroundImage(ParseContext2 readerContext) throws Exception {
        // The document gets the shape as its background only if reading produced an image;
        // binary-data children are reported as lost, not decoded.
        AutoShape pageShape = new AutoShape(readerContext.getDocument(), 75);
        ImageReader.readImage(readerContext, pageShape, "background-image");
        readBackgroundData(readerContext);
        if (pageShape.getGeometry().hasImage()) {
            readerContext.getDocument().setBackgroundShape(pageShape);
            readerContext.getDocument().getDisplaySettings().setDisplayBackground(true);
        }
    }

    private static void readBackgroundData(ParseContext2 readerContext) {
        StyleElementReader xmlReader = readerContext.getReader();
        while (xmlReader.moveToNextChild("background-image")) {
            if ("binary-data".equals(readerContext.getReader().getLocalName())) {
                readerContext.warnFeatureLost(1, true, "style:background-image");
            } else {
                xmlReader.skipElement();
            }
        }
    }

    private static void readPageLayoutAttributes(ParseContext2 readerContext, PageContext pageContext, MarkerData section) {
        StyleElementReader xmlReader = readerContext.getReader();
        while (xmlReader.moveToNextAttribute()) {
            String attrName = xmlReader.getLocalName();
            // Each attribute is offered in turn to the margins, the layout box and the page sizes;
            // only an attribute that none of them takes reaches the switch.
            if (ParseContext2.tryReadAttribute(xmlReader, pageContext.getMargins())) {
                continue;
            } else if (ParseContext2.tryReadAttribute(xmlReader, pageContext.getLayoutBox())) {
                continue;
            } else if (ParseContext2.tryReadAttribute(xmlReader, pageContext.getPageSizes())) {
                continue;
            } else {
                String attrValue = xmlReader.getValue();
                switch (columnAttributes.indexOf(attrName)) {
                    case 15:
                        // A num-format of "1" leaves the page number style unset; any other value
                        // is converted.
                        if (!"1".equals(attrValue)) {
                            section.setPageNumberStyle(OdfConvertUtil.parseNumberFormat(attrValue));
                            break;
                        }
                        break;
                    case 16:
                        section.setProperty(2260, OdfConvertUtil.parseLengthTwips(attrValue));
                        break;
                    case 17:
                        section.setProperty(2270, OdfConvertUtil.parseLengthTwips(attrValue));
                        break;
                    case 18:
                        section.setProperty(2210, OdfConvertUtil.parseOrientation(attrValue));
                        break;
                    case 19:
                        applyWritingMode(readerContext, section, attrValue);
                        break;
                    case 20:
                        pageContext.setShadow(OdfConvertUtil.hasBorderWidth(attrValue));
                        break;
                    case 21:
                        readerContext.getDocument().setPageColor(OdfConvertUtil.parseColor(attrValue).toArgb());
                        break;
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        readerContext.warnFeatureLost(256, false, "style:page-layout-properties");
                        break;
                    default:
                        readerContext.warnUnknownAttribute("style:page-layout-properties", attrName);
                        break;
                }
            }
        }
        // The layout grid comes from the context rather than from these attributes, and is applied
        // after all of them are read.
        applyLayoutGrid(readerContext, section);
    }

    private static void applyLayoutGrid(ParseContext2 readerContext, MarkerData section) {
        GridSettings grid = readerContext.getLayoutGrid();
        if (grid != null && "true".equals(grid.getDisplay())) {
            // 2120 is set to 1 first and overwritten by the line count when the grid gives one;
            // standard mode also sets 2110 to 0.
            section.setProperty(2120, 1);
            if (Strings.hasValue(grid.getLines())) {
                section.setProperty(2120, Integer.valueOf(NumberParser.parseInt(grid.getLines())));
            }
            if (Strings.hasValue(grid.getBaseHeight())) {
                section.setProperty(2400, Integer.valueOf(OdfConvertUtil.parseLengthTwips(grid.getBaseHeight())));
            }
            if ("true".equals(grid.getStandardMode())) {
                section.setProperty(2110, 0);
            }
        }
    }

    /**
     * Values outside the listed ones change nothing; "lr-tb" and "lr" set only 2450 and leave 2440
     * as it was.
     */
    private static void applyWritingMode(ParseContext2 readerContext, AttributeBag properties, String value) {
        if ("page".equals(value)) {
            readerContext.reportUnsupported(256, "style:page-layout-properties", "style:writing-mode", "page");
        } else if ("tb-rl".equals(value) || "tb".equals(value) || "tb-lr".equals(value)) {
            properties.setProperty(2440, 1);
        } else if ("rl-tb".equals(value) || "rl".equals(value)) {
            properties.setProperty(2440, 0);
            properties.setProperty(2450, true);
        } else if ("lr-tb".equals(value) || "lr".equals(value)) {
            properties.setProperty(2450, false);
        }
    }

    private static void readPageMargins(MarkerData section, PageContext context) throws Exception {
        PageMargins margins = context.getMargins();
        PageSizes pageSizes = context.getPageSizes();
        PageMarginBox horizontalMargins = context.getLayoutBox();
        // The swap mode is decided over all four sides before any margin is applied, so one side
        // that can swap sends every side through the swap branch of applyMargin.
        if (needsMarginSwap(pageSizes, horizontalMargins)) {
            section.setMarginMode(1);
        }
        applyMargin(section, context, 2130, 2300, margins.getTop(), pageSizes.getTop(), horizontalMargins.getVertical().getStartDistance(), horizontalMargins.getVertical().hasStart());
        applyMargin(section, context, 2150, 2310, margins.getBottom(), pageSizes.getBottom(), horizontalMargins.getVertical().getEndDistance(), horizontalMargins.getVertical().hasEnd());
        applyMargin(section, context, 2140, 2280, margins.getLeft(), pageSizes.getLeft(), horizontalMargins.getHorizontal().getStartDistance(), horizontalMargins.getHorizontal().hasStart());
        applyMargin(section, context, 2160, 2290, margins.getRight(), pageSizes.getRight(), horizontalMargins.getHorizontal().getEndDistance(), horizontalMargins.getHorizontal().hasEnd());
    }

    /**
     * topMeasure is the side's page-size distance and bottomMeasure the layout box distance, both
     * in centimetres; optional tells whether the box gives that distance.
     */
    private static void applyMargin(MarkerData section, PageContext context, int targetKey, int opposingKey, MarginSpec margin, double topMeasure, double bottomMeasure, boolean optional) throws Exception {
        double firstMeasure = topMeasure;
        double secondMeasure = bottomMeasure;
        Edge edge = new Edge();
        if (margin != null) {
            edge.setLineStyle(margin.getLineStyle());
            edge.setColor(margin.getColor());
            edge.setLineWidth(OdfConvertUtil.convertLineWidth(edge, margin.getWidth()) / 8.0);
        }
        // An oversized margin is swapped with the opposing distance when that one is small enough, else clamped.
        if (topMeasure > pageWidthLimit || section.getMarginMode() == 1) {
            // Example: a page-size distance of 2.0 cm with a given box distance of 0.5 cm swaps
            // the two. The edge then sits 14 points from the text (0.5 cm rounded), and the
            // opposing key gets 2.5 cm in twips. In swap mode, a side that cannot swap gets the
            // limit even if its own value was smaller.
            if (secondMeasure <= pageWidthLimit && optional) {
                firstMeasure = secondMeasure;
                secondMeasure = topMeasure;
                section.setMarginMode(1);
            } else {
                firstMeasure = pageWidthLimit;
            }
        }
        edge.setDistanceFromText((double) MathUtil.roundToInt(OdfConvertUtil.cmToPoints(firstMeasure)));
        edge.setShadow(context.hasShadow());
        // An edge equal to Edge.EMPTY is flagged as explicit.
        if (edge.matches(Edge.EMPTY)) {
            edge.setExplicit(true);
        }
        section.setProperty(targetKey, edge);
        if (optional) {
            // The sum of both distances is the same whether or not they were swapped; the border's
            // line width in twips is added only when a margin spec exists.
            section.setProperty(opposingKey, OdfConvertUtil.cmToTwips(secondMeasure + firstMeasure) + (margin == null ? 0 : Codes.pointsToTwips(edge.getLineWidth())));
        }
    }

    private static boolean needsMarginSwap(PageSizes pageSizes, PageMarginBox horizontalMargins) {
        return isMarginSwapped(pageSizes.getTop(), horizontalMargins.getVertical().getStartDistance(), horizontalMargins.getVertical().hasStart()) || isMarginSwapped(pageSizes.getBottom(), horizontalMargins.getVertical().getEndDistance(), horizontalMargins.getVertical().hasEnd()) || isMarginSwapped(pageSizes.getLeft(), horizontalMargins.getHorizontal().getStartDistance(), horizontalMargins.getHorizontal().hasStart()) || isMarginSwapped(pageSizes.getRight(), horizontalMargins.getHorizontal().getEndDistance(), horizontalMargins.getHorizontal().hasEnd());
    }

    private static boolean isMarginSwapped(double topSize, double bottomSize, boolean optional) {
        // A side can swap only when its page-size distance is over the limit, the box distance is
        // within it, and the box actually gives that distance.
        return topSize > pageWidthLimit && bottomSize <= pageWidthLimit && optional;
    }
}
