/*
 * Translates a document's tables into ODF table markup, driven by paired start and end calls from
 * the exporter: writeTable/endTable, writeRow/endRow and writeCell/endCell. Each start call checks
 * the exporter's mode. In inline mode it emits named styles for tables, columns, rows and cells.
 * In frame mode it emits table:table, table-row and table-cell elements that refer to those styles
 * by generated names such as "Table3" or "Cell12". A stack of per-table state objects tracks the
 * current table, row and cell, and each end call updates that state whether or not markup was
 * written.
 */
package com.calnodor.layout;

import app.stream.Codes;
import util.IntStack;
import util.NodeLookup;
import app.stream.NodeStack;
import util.TextUtil;

class TableWriter {
    /**
     * Number of table-cell elements opened in the current row. writeRow resets it, writeCellStart
     * raises it, and endRow checks it to decide whether to pad the row with covered cells.
     */
    private int cellCount;
    /**
     * Holds saved cellCount values, one for each open table whose isUnderSection is true, so the
     * rows of a nested table cannot overwrite the enclosing row's count.
     */
    private IntStack headerStack = new IntStack();
    private OdtExporter context;
    /**
     * Holds one OdtTableState per table being written, with the innermost on top;
     * currentTableState reads the top entry.
     */
    private NodeStack tableStack = new NodeStack();
    private StyleWriter styleWriter;

    TableWriter(OdtExporter context) {
        this.context = context;
        styleWriter = new StyleWriter(this.context);
    }

    int writeTable(Table node) throws Exception {
        // A childless table writes nothing and pushes no state; it only reports itself as the
        // current node and returns 1 instead of 0.
        if (!node.hasChildren()) {
            this.context.updateCurrentNode(node, null);
            return 1;
        }
        // The state is pushed before the skip check because endTable pops unconditionally, so the
        // stack stays balanced for skipped tables too.
        this.tableStack.push(new OdtTableState(node, true, false, false));
        if (this.shouldSkipTable(node)) {
            return 0;
        }
        this.currentTableState().startTable();
        // Both passes use one entry per width, so the number of column styles equals the number of
        // table:table-column elements.
        int[] widths = this.currentTableState().getColumnWidths();
        if (this.context.isInlineMode()) {
            this.writeTableStyles(node, widths);
        }
        if (this.context.isFrameMode()) {
            this.writeTableStart(node, widths);
        }
        return 0;
    }

    /**
     * Saves the enclosing row's cellCount for tables under a section, and endTable restores it.
     * The table:table element stays open until endTable closes it, and each width adds one
     * table:table-column that names the next column style.
     */
    private void writeTableStart(Table node, int[] widths) {
        if (node.isUnderSection()) {
            this.headerStack.push(this.cellCount);
        }
        this.context.getXmlWriter().startElement("table:table");
        // Names come from counters held by the exporter; for example, a table counter at 2 yields
        // "Table3". The element refers to its style only through this generated name.
        this.context.getXmlWriter().writeAttribute("table:style-name", this.nextTableName());
        for (int i = 0; i < widths.length; ++i) {
            this.context.getXmlWriter().writeElementAttributes("table:table-column", new Object[]{"table:style-name", this.nextColumnName()});
        }
    }

    private void writeTableStyles(Table tableStart, int[] columnWidths) {
        this.writeTableStyle(tableStart);
        this.writeColumnStyles(columnWidths);
    }

    /**
     * Writes one table-column style per width, with the width formatted by OdfConvertUtil; a
     * three-entry widths array yields three styles with three consecutive column names.
     */
    private void writeColumnStyles(int[] columnWidths) {
        for (int i = 0; i < columnWidths.length; ++i) {
            this.styleWriter.beginStyle(this.nextColumnName(), "table-column");
            this.context.getXmlWriter().writeElementAttributes("style:table-column-properties", new Object[]{"style:column-width", OdfConvertUtil.formatIntegerValue(columnWidths[i])});
            this.context.getXmlWriter().endElement("style:style");
        }
    }

    /**
     * Writes the style flags, then the table's own settings through writeStyleAttributes, then the
     * table-properties element, and then closes style:style.
     */
    private void writeTableStyle(Table tableStart) {
        this.styleWriter.beginStyle(this.nextTableName(), "table");
        this.styleWriter.writeStyleFlags(false, true);
        this.writeTableProperties(tableStart);
        this.context.getXmlWriter().endElement("style:style");
    }

    private void writeTableProperties(Table table) {
        this.writeStyleAttributes(table.getSettings());
        XmlWriter xmlWriter = this.context.getXmlWriter();
        xmlWriter.startElement("style:table-properties");
        xmlWriter.writeAttribute("table:align", StyleNames.alignmentName(table.getAlignment()));
        xmlWriter.writeAttribute("style:width", OdfConvertUtil.formatIntegerValue(this.currentTableState().getTableWidth()));
        xmlWriter.writeAttribute("fo:margin-left", this.getLeftMargin());
        // The writing mode comes from the first row's property 4380. Boolean true gives "rl-tb",
        // false gives "lr-tb", and an absent value leaves the attribute out.
        FieldNode formatInfo = table.getFirstRow();
        Object writingModeVal = formatInfo.getProps().get(4380);
        if (writingModeVal != null) {
            xmlWriter.writeAttribute("style:writing-mode", ((Boolean)writingModeVal).booleanValue() ? "rl-tb" : "lr-tb");
        }
        xmlWriter.endElement("style:table-properties");
    }

    /**
     * Forwards a key to handleAttribute with the "table" family only when its value is non-null
     * and it appears in one of the two case groups. The first group passes flags (true, false),
     * the second passes (false, true), and any other key is ignored.
     */
    private void writeStyleAttributes(Config attributes) {
        for (int i = 0; i < attributes.getCount(); ++i) {
            int key = attributes.getKeyAt(i);
            if (attributes.getValueAt(i) != null) {
                switch (key) {
                    case 4005:
                    case 4140:
                    case 4150:
                    case 4160:
                    case 4170:
                    case 4180:
                    case 4190:
                    case 4200:
                    case 4210:
                    case 4220:
                    case 4230:
                    case 4240:
                    case 4250:
                    case 4260:
                    case 4270:
                    case 4280:
                    case 4290:
                    case 4330:
                    case 4350:
                    case 4500:
                    case 4510:
                    case 4520:
                    case 5000:
                    case 5010:
                    case 5100:
                    case 5101:
                    case 5102:
                    case 5103:
                    case 5104:
                    case 5105:
                        this.context.handleAttribute(key, "table", true, false);
                        break;
                    case 4400:
                    case 5015:
                        this.context.handleAttribute(key, "table", false, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Mirrors writeTable: the closing element and the cellCount restore happen only under the same
     * skip and frame-mode conditions that opened them. The state pop and the current-node update
     * always happen.
     */
    int endTable(Table endingTable) throws Exception {
        if (!this.shouldSkipTable(endingTable) && this.context.isFrameMode()) {
            this.context.getXmlWriter().endElement("table:table");
            if (endingTable.isUnderSection()) {
                this.cellCount = this.headerStack.pop();
            }
        }
        this.tableStack.pop();
        this.context.updateCurrentNode(endingTable, null);
        return 0;
    }

    int writeRow(FieldNode node) throws Exception {
        if (this.shouldSkipTable(node.getParentTable())) {
            return 0;
        }
        // Reset here so that endRow can tell whether any cell of this row was written. startRow is
        // called on the state even when neither mode writes anything.
        this.cellCount = 0;
        this.currentTableState().startRow();
        if (this.context.isInlineMode()) {
            this.writeRowStyle(node);
        }
        if (this.context.isFrameMode()) {
            this.writeRowStart(node);
        }
        return 0;
    }

    private void writeRowStart(FieldNode nodeStart) {
        XmlWriter xmlWriter = this.context.getXmlWriter();
        // A header row gets its own table:table-header-rows wrapper, which endRow closes after the
        // row element, so three header rows produce three wrappers.
        if (nodeStart.getProps().isHeaderRow()) {
            xmlWriter.startElement("table:table-header-rows");
        }
        xmlWriter.startElement("table:table-row");
        xmlWriter.writeAttribute("table:style-name", this.nextRowName());
    }

    /**
     * Every row gets a style:style and uses one row name, even when it is a default row. The
     * table-row-properties element is added only when isDefaultRowStyle rejects the properties.
     */
    private void writeRowStyle(FieldNode rowStart) {
        XmlWriter xmlWriter = this.context.getXmlWriter();
        this.styleWriter.beginStyle(this.nextRowName(), "table-row");
        Config rowProps = TableWriter.getRowProperties(rowStart);
        if (!TableWriter.isDefaultRowStyle(rowProps)) {
            xmlWriter.startElement("style:table-row-properties");
            if (rowProps.get(4120) != null) {
                String rowHeight = OdfConvertUtil.formatIntegerValue(rowProps.getHeightValue());
                // With key 4120 set, rule 1 writes a fixed style:row-height and rule 0 writes
                // style:min-row-height. Rule 2 writes no height; for example, rule 0 with height
                // 300 gives style:min-row-height formatted from 300.
                if (rowProps.getRowHeightRule() == 1) {
                    xmlWriter.writeAttribute("style:row-height", rowHeight);
                } else if (rowProps.getRowHeightRule() == 0) {
                    xmlWriter.writeAttribute("style:min-row-height", rowHeight);
                }
            }
            if (!rowProps.allowsBreak()) {
                xmlWriter.writeAttribute("fo:keep-together", "always");
            }
            xmlWriter.endElement("style:table-row-properties");
        }
        xmlWriter.endElement("style:style");
    }

    /**
     * Uses the parent configuration when the row's properties have one, otherwise the row's own.
     */
    private static Config getRowProperties(FieldNode rowStart) {
        Config properties = rowStart.getProps();
        Config row = properties.getParentConfig();
        if (row != null) {
            properties = row;
        }
        return properties;
    }

    /**
     * A row is default when it gives no height (key 4120 absent or rule 2) and allows breaking;
     * the properties element is then skipped entirely.
     */
    private static boolean isDefaultRowStyle(Config props) {
        return (props.get(4120) == null || props.getRowHeightRule() == 2) && props.allowsBreak();
    }

    int endRow(FieldNode node) throws Exception {
        if (!this.shouldSkipTable(node.getParentTable()) && this.context.isFrameMode()) {
            XmlWriter xmlWriter = this.context.getXmlWriter();
            // When no cell was opened in this row, the row is filled with getRemainingCells
            // covered cells; for example, three remaining cells give three
            // table:covered-table-cell elements.
            if (this.cellCount == 0) {
                for (int i = 0; i < this.currentTableState().getRemainingCells(); ++i) {
                    xmlWriter.writeEmptyElement("table:covered-table-cell");
                }
            }
            xmlWriter.endElement("table:table-row");
            if (node.getProps().isHeaderRow()) {
                xmlWriter.endElement("table:table-header-rows");
            }
        }
        // endRow on the state and the current-node update run even for skipped tables and outside
        // frame mode.
        this.currentTableState().endRow();
        this.context.updateCurrentNode(node, null);
        return 0;
    }

    int writeCell(TableCell cell) throws Exception {
        if (this.shouldSkipTable(cell.getParentTable())) {
            return 0;
        }
        XmlWriter xmlWriter = this.context.getXmlWriter();
        // A merged cell writes neither a style nor an element and returns 1. Only a vertical merge
        // value of 2, in frame mode, leaves a table:covered-table-cell placeholder.
        if (cell.getCellProperties().isMerged()) {
            if (this.context.isFrameMode() && cell.getCellProperties().getVerticalMerge() == 2) {
                xmlWriter.writeEmptyElement("table:covered-table-cell");
            }
            return 1;
        }
        if (this.context.isInlineMode()) {
            this.writeCellStyle(cell);
        }
        if (this.context.isFrameMode()) {
            this.writeCellStart(xmlWriter);
        }
        return 0;
    }

    /**
     * Writes nothing when the table state has no current cell, and isCellWritable checks the same
     * condition, so endCell never closes a cell that was not opened. A span above 1 becomes
     * number-columns-spanned or number-rows-spanned, while a span of 1 is left implicit.
     */
    private void writeCellStart(XmlWriter xmlWriter) {
        if (this.currentTableState().getCurrentCell() == null) {
            return;
        }
        ++this.cellCount;
        xmlWriter.startElement("table:table-cell");
        xmlWriter.writeAttribute("table:style-name", this.nextCellName());
        if (this.currentTableState().getCurrentCell().getColumnSpan() > 1) {
            xmlWriter.writeIntAttribute("table:number-columns-spanned", this.currentTableState().getCurrentCell().getColumnSpan());
        }
        if (this.currentTableState().getCurrentCell().getRowSpan() > 1) {
            xmlWriter.writeIntAttribute("table:number-rows-spanned", this.currentTableState().getCurrentCell().getRowSpan());
        }
    }

    /**
     * A fresh CellStyleWriter writes the style content for each cell; this method only wraps that
     * content in a named style:style.
     */
    private void writeCellStyle(TableCell cell) throws Exception {
        this.styleWriter.beginStyle(this.nextCellName(), "table-cell");
        new CellStyleWriter(this.context).write(cell);
        this.context.getXmlWriter().endElement("style:style");
    }

    /**
     * endCell on the state and the current-node update always run, whether or not an element was
     * closed.
     */
    int endCell(TableCell endingCell) throws Exception {
        if (this.isCellWritable(endingCell)) {
            this.context.getXmlWriter().endElement("table:table-cell");
        }
        this.currentTableState().endCell();
        this.context.updateCurrentNode(endingCell, null);
        return 0;
    }

    private boolean isCellWritable(TableCell endingCell) throws Exception {
        return !this.shouldSkipTable(endingCell.getParentTable()) && this.context.isFrameMode() && this.currentTableState().getCurrentCell() != null;
    }

    /**
     * Each name method increments its counter on the exporter and formats the new value, so a
     * table counter at 2 becomes 3 and yields "Table3". Because the counters live on the exporter,
     * numbering continues across tables.
     */
    private String nextTableName() {
        this.context.setTableCounter(1 + this.context.getTableCounter());
        return TextUtil.format("Table{0}", new Object[]{this.context.getTableCounter()});
    }

    private String nextColumnName() {
        this.context.setColumnCounter(1 + this.context.getColumnCounter());
        return TextUtil.format("Column{0}", new Object[]{this.context.getColumnCounter()});
    }

    private String nextRowName() {
        this.context.setRowCounter(1 + this.context.getRowCounter());
        return TextUtil.format("Row{0}", new Object[]{this.context.getRowCounter()});
    }

    private String nextCellName() {
        this.context.setCellCounter(1 + this.context.getCellCounter());
        return TextUtil.format("Cell{0}", new Object[]{this.context.getCellCounter()});
    }

    /**
     * Starts from the available width minus the table width. For example, an available width that
     * rounds to 450 and a table width of 300 give 150; alignment 1 halves this to 75 and alignment
     * 2 keeps 150.
     */
    private String getLeftMargin() {
        int margin = Codes.round(this.getAvailableWidth()) - this.currentTableState().getTableWidth();
        switch (this.currentTableState().getTable().getAlignment()) {
            case 1: {
                margin /= 2;
                break;
            }
            case 2: {
                break;
            }
            default: {
                // use the smallest indent of all rows
                Table table = this.currentTableState().getTable();
                // Starting at Integer.MAX_VALUE lets the first row's spacing replace it, so rows
                // with spacing 10, 4 and 7 give 4. The width-based margin computed above is
                // discarded in this case.
                margin = Integer.MAX_VALUE;
                FieldNode row = table.getFirstRow();
                while (row != null) {
                    margin = Math.min(row.getProps().getSpacingScale(), margin);
                    row = row.getNextRow();
                }
            }
        }
        return OdfConvertUtil.formatIntegerValue(margin);
    }

    /**
     * Inside a cell (container node type 7), the width is the cell's border box minus its left and
     * right padding. Otherwise the code walks back through earlier ParagraphMarker siblings until
     * it reaches one with orientation 2, the first one, or none, and uses that section's page
     * setup.
     */
    private double getAvailableWidth() {
        Table table = this.currentTableState().getTable();
        if (table.getContainerParent().getNodeType() == 7) {
            InlineBox floatingRect = ((TableCell)table.getContainerParent()).getBorders();
            return floatingRect.getWidth() - floatingRect.getLeftPadding() - floatingRect.getRightPadding();
        }
        ParagraphMarker section = (ParagraphMarker)table.getAncestorByType(2);
        while (section.getPageSetup().getOrientation() != 2 && !section.isFirst()) {
            ParagraphMarker next = NodeLookup.find(section.getPreviousSibling(), ParagraphMarker.class);
            if (next == null) break;
            section = next;
        }
        PageFlow pageSetup = section.getPageSetup();
        // Fixed margins of 3.0 cm on the left and 1.499 cm on the right are replaced by the page
        // setup's inner and outer widths when section attributes 2280 and 2290 are present. For
        // example, page width 600 with both attributes and inner and outer widths of 72 gives 456.
        double leftMargin = OdfConvertUtil.cmToPoints(3.0);
        if (section.getSectionAttribute(2280) != null) {
            leftMargin = pageSetup.innerWidth();
        }
        double rightMargin = OdfConvertUtil.cmToPoints(1.499);
        if (section.getSectionAttribute(2290) != null) {
            rightMargin = pageSetup.outerWidth();
        }
        return pageSetup.pageWidth() - leftMargin - rightMargin;
    }

    /**
     * A table is skipped inside a bookmark, in mode 6, or when its parent resolves to a wrapped
     * shape. Otherwise a table with paragraph properties is written only at level one, and one
     * without them only in modes 3 or 4; for example, a table at level one with no paragraph
     * properties in mode 5 is skipped.
     */
    private boolean shouldSkipTable(Table startingTable) throws Exception {
        boolean formatInfo = this.context.hasParagraphProperties(startingTable);
        return this.context.isInBookmark() || this.context.getMode() == 6 || (!this.context.isLevelOne() || !formatInfo) && (this.context.getMode() != 3 && this.context.getMode() != 4 || formatInfo) || startingTable.getParentNode() instanceof ContainerNode && ShapeUtils.isWrappedShape(NodeLookup.find(startingTable.getParentNode(), ContainerNode.class));
    }

    /**
     * Reads the top of tableStack; callers rely on writeTable having pushed the state for the
     * table they work on.
     */
    private OdtTableState currentTableState() {
        return NodeLookup.find(this.tableStack.peek(), OdtTableState.class);
    }
}
