package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntMap;
import app.stream.IntObjectMap;
import java.awt.Color;

/**
 * Table node. Table-level properties are stored on every row and read back from the first row, so
 * an empty table reports defaults and rejects setters.
 */
public class Table extends NodeList2<FieldNode> {
    /** The node that holds this table (its parent); TableLayoutEngine.findContainer walks up by it. */
    ContainerNode getOwnerNode() {
        return getParentNode();
    }

    private RowCollection rows;
    private Config settings;

    public Table(DocumentBase mainDocument) {
        super(mainDocument);
    }

    @Override
    public int getNodeType() {
        // A table reports node type 5. applyInheritedBorder relies on this value to find the
        // enclosing table.
        return 5;
    }

    /**
     * Returns the first row in the table.
     */
    public FieldNode buildChildMarkup() {
        return (FieldNode) getFirstChildPredecessor();
    }

    /** Same as buildChildMarkup: the first row. */
    public FieldNode getFirstRow() {
        return buildChildMarkup();
    }

    /**
     * Returns the last row in the table.
     */
    public FieldNode getLastRow() {
        return (FieldNode) getLastChildSuccessor();
    }

    /** The paragraph right after the table, or null when the table is not followed by one. */
    ElementNode getFollowingParagraph() {
        ContainerNode next = getNextSibling();
        return next != null && next.getNodeType() == 8 ? (ElementNode) next : null;
    }

    /**
     * Returns the rows of this table.
     */
    public RowCollection getRows() {
        // The collection is created on first use and bound to this table. The clone method clears
        // it so that a copy never reuses it.
        if (rows == null)
            rows = new RowCollection(this);

        return rows;
    }

    /** After a load: every cell ends with a paragraph (TableCell.ensureMinimum), as the layout needs. */
    void normalize() {
        for (FieldNode row : getRows()) {
            for (TableCell cell : row.getRanges()) {
                cell.ensureMinimum();
            }
        }
    }

    /**
     * Returns true if a cell is located with in this table.
     */
    boolean hasCellContent() {
        // Returns on the first cell seen, so only whether any cell exists matters.
        for (FieldNode row : getRows()) {
            for (Object cell : row.getRanges()) {
                return true;
            }
        }

        return false;
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean deep, CloneContext2 context) throws Exception {
        Table clone = (Table) super.cloneNodeWithCallback(deep, context);
        // The copied field still points at a collection built for the original table. Clearing it
        // makes the clone build its own on first use.
        clone.rows = null;
        return clone;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int enterNode(Visitor visitor) throws Exception {
        return visitor.visitTableStart(this);
    }

    @Override
    int exitNode(Visitor visitor) throws Exception {
        return visitor.visitTableEnd(this);
    }

    /**
     * Ensures that at least one row exists so you can start working with the table.
     */
    public void ensureRow() {
        // A row is appended only when none exists. relayout runs on the first row in both cases.
        FieldNode firstRow = buildChildMarkup();
        if (firstRow == null)
            firstRow = (FieldNode) appendChild(new FieldNode(getDocument()));

        firstRow.relayout();
    }

    /**
     * Same as getting the row by index and then getting a cell but more efficient.
     */
    TableCell getCell(int columnIndex, int rowIndex) {
        try {
            // Out-of-range indexes return null rather than throwing. Checked exceptions from the
            // collections are rethrown unchecked.
            if (rowIndex < 0 || rowIndex >= getRows().getCount())
                return null;

            FieldRanges cells = getRows().get(rowIndex).getRanges();
            if (columnIndex < 0 || columnIndex >= cells.getCount())
                return null;

            return cells.get(columnIndex);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns max number of cells in a row in this table.
     */
    int getMaxCellsPerRow() {
        // Walks the sibling chain, so an empty table gives 0. For example, rows of 3 and 5 cells
        // give 5.
        int maxCols = 0;

        FieldNode row = buildChildMarkup();

        while (row != null) {
            maxCols = Math.max(maxCols, row.getRanges().getCount());
            row = row.getNextSibling3();
        }

        return maxCols;
    }

    /** Same as getMaxCellsPerRow: the number of columns. */
    int getColumnCount() {
        return getMaxCellsPerRow();
    }

    /** Whether the table lies in another table's cell. */
    boolean isNested() {
        return getAncestorByType(5) != null;
    }

    /**
     * Updates the preferred column widths for all columns in the table.
     */
    WidthRange buildLayout() throws Exception {
        TableLayout layout = new TableLayout(this);
        return layout.calculateWidths();
    }

    /**
     * Merges horizontally merged cells of each row. Resets cell merge settings after the merge is applied.
     */
    void mergeCells() {
        // After this pass every cell has horizontal merge 0: restart marks are cleared, continued
        // cells are removed or cleared. A second run therefore changes nothing.
        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
            TableCell curCell = row.getFirstChild2();
            TableCell mergeReference = null;

            while (curCell != null) {
                switch (curCell.getState().getHorizontalMerge()) {
                    case 0:
                        // Cell is not marked with anything.
                        mergeReference = null;
                        break;

                    case 1: // Restart
                        // Following continued cells are merged into this one. The restart mark is cleared.
                        mergeReference = curCell;
                        mergeReference.getState().setHorizontalMerge(0);
                        break;

                    case 2: // Continue
                        // Merge the current cell into the restart cell if there is one.
                        if (mergeReference != null) {
                            // Widths add up, for example a restart cell of 1000 plus a continued
                            // cell of 500 gives 1500.
                            mergeReference.getState().setWidth(mergeReference.getState().getWidth() + curCell.getState().getWidth());
                            // The joined cell spans the grid columns of both.
                            mergeReference.getState().setGridSpan(CellUtil.getColumnSpan(mergeReference) + CellUtil.getColumnSpan(curCell));

                            // If both preferred widths are absolute, add them together.
                            if (curCell.getState().getWidth() != 0 && mergeReference.getState().getPreferredWidth().isAbsolute() && curCell.getState().getPreferredWidth().isAbsolute()) {
                                int resultWidth = mergeReference.getState().getPreferredWidth().getValue() + curCell.getState().getPreferredWidth().getValue();
                                mergeReference.getState().setPreferredWidth(Length.fromTwips(resultWidth));
                            }

                            // Use any configured border from current cell if the restart cell doesn't have one.
                            for (int borderType : (Iterable<Integer>) CellProperties.BORDER_TYPES.keys()) {
                                if (curCell.getState().hasAttr(borderType) && !mergeReference.getState().hasAttr(borderType)) {
                                    Object borderToCopy = curCell.getState().getAttr(borderType);
                                    mergeReference.getState().setAttr(borderType, borderToCopy);
                                }
                            }

                            // The cell is now merged, remove it.
                            curCell.remove();
                            // The next step starts from the restart cell, which stays in the row,
                            // instead of from the removed cell.
                            curCell = mergeReference;
                        } else {
                            // No restart cell precedes this one (e.g. broken document), clear the merge mark.
                            curCell.getState().setHorizontalMerge(0);
                        }
                        break;
                    default:
                        // Any merge code other than 0, 1 or 2 stops the pass.
                        throw new IllegalStateException("Unknown cell merge type.");
                }

                curCell = curCell.getNext();
            }

        }
    }

    /**
     * Resolves how table borders are combined between cells of neighbouring rows.
     */
    void resolveBorders() throws Exception {
        // A table with no rows is left untouched.
        if (buildChildMarkup() == null)
            return;

        RowGridCursor visitor = new RowGridCursor(this);
        if (visitor.getColumns().length == 0)
            return;

        // Each map is keyed by the grid column where a cell starts. Only cells whose
        // border-resolve value is not 0 are recorded.
        IntMap previousBorders = new IntMap();
        IntObjectMap previousCells = new IntObjectMap();

        FieldNode currentRow = buildChildMarkup();
        while (currentRow != null) {
            visitor.moveToRow(currentRow);

            IntMap currentBorders = new IntMap();
            IntObjectMap currentCells = new IntObjectMap();

            int columnIndex = visitor.getStartColumn();

            TableCell currentCell = currentRow.getFirstChild2();
            while (currentCell != null) {
                // The grid width is taken for every cell, including skipped ones, so the column
                // index stays in step with the grid.
                int cellWidth = visitor.nextCellWidth();

                if (currentCell.getState().getVerticalMerge() != 0) {
                    // Look at the same column on the previous row. If no cell of the same width starts there,
                    // mark the current cell for resolution.
                    int gridWidth = previousBorders.getInt(columnIndex);
                    // A match needs the same start column and the same width. A cell spanning 3
                    // columns from column 2 above matches only a cell starting at column 2 with
                    // width 3.
                    if (IntMap.isMissing(gridWidth) || gridWidth != cellWidth) {
                        currentCell.getState().setVerticalMerge(1);
                    }

                    // A row without a height set and with exactly one cell gets a minimum height.
                    boolean noHeightNominalTable = !currentRow.getProps().containsKey(4110) && currentRow.getRanges().getCount() == 1;
                    boolean resolveTopBorder = noHeightNominalTable;
                    if (resolveTopBorder)
                        applyMinimumRowHeight(currentRow);

                    // A row without a height set gets one here. Once applyMinimumRowHeight has set
                    // attribute 4110, the row no longer qualifies.
                    currentBorders.put(columnIndex, cellWidth);
                    currentCells.put(columnIndex, currentCell);
                }

                // Advance the column index based on current cell width.
                columnIndex += cellWidth;
                currentCell = currentCell.getNext();
            }

            // Now unset the flag on cells of the previous row that have no matching cell in this row.
            IntObjectMap.Entries enumerator = previousCells.entries();
            while (enumerator.moveNext()) {
                TableCell cell = (TableCell) enumerator.getValue();
                // Matching is by start column only. A flagged cell above stays flagged if any
                // recorded cell starts at the same column.
                if (cell.getState().getVerticalMerge() == 1 && currentCells.get(enumerator.getKey()) == null)
                    cell.getState().setVerticalMerge(0);
            }

            // Each row is compared only with the row directly above it.
            previousBorders = currentBorders;
            previousCells = currentCells;
            currentRow = currentRow.getNextSibling3();
        }

        // The cells in the last row never keep the flag.
        TableCell currentCell = getLastRow().getFirstChild2();
        while (currentCell != null) {
            if (currentCell.getState().getVerticalMerge() == 1)
                currentCell.getState().setVerticalMerge(0);

            currentCell = currentCell.getNext();
        }
    }

    /**
     * Applies the autofit setting of the ancestor table to this table.
     */
    void applyInheritedBorder() throws Exception {
        if (isUnderSection() && buildChildMarkup() != null) {
            // 5 is this class's own node type, so the autofit value comes from the nearest
            // enclosing table.
            setAutoFit(((Table) getAncestorByType(5)).isAutoFit());
        }
    }

    /**
     * Sets a minimum height on the row, derived from the font size of the last content of its first cell.
     */
    private static void applyMinimumRowHeight(FieldNode row) throws Exception {
        // The height is 23 times the font size of the first cell's last child. For example, size
        // 12 gives 276, the same as the fallback used when the cell is empty.
        int height = row.getFirstChild2().getLastChild() != null
                ? (int) (23 * row.getFirstChild2().getLastParagraph().getRunFormat().getFontSize())
                : 276;
        row.getProps().setAttr(4120, height);
        // Setting 4110 marks the row as having a height rule, which keeps the check in
        // resolveBorders from applying this again.
        row.getProps().setAttr(4110, 0);
    }

    /**
     * Gets the width of the first row in the table.
     */
    int computeRowWidth() {
        FieldNode firstRow = buildChildMarkup();
        if (firstRow == null)
            return 0;

        CellProperties glinesScaledWidth = firstRow.getFirstChild2().getState();

        // The width is computed from the first row's properties, using the format of that row's
        // first cell.
        return firstRow.getProps().computeWidth(glinesScaledWidth, this.isUnderSection());
    }

    /**
     * Returns true if children of this element should be added to ancestor stack.
     */
    @Override
    boolean buildAncestorStack(ContainerNode child) {
        return NodeUtil3.isFieldSeparator(child);
    }

    /**
     * Gets a value indicating whether the table is inside a document section.
     */
    boolean isUnderSection() {
        if (getContainerParent() == null)
            return false;

        return getContainerParent().getNodeType() == 7;
    }

    public int getAlignment() {
        // Getters read the first row only, and setters write every row through applyRowProperty.
        return (int) getPropertyOrDefault(4010);
    }

    public void setAlignment(int value) throws Exception {
        applyRowProperty(4010, value);
    }

    public boolean isAutoFit() {
        return (boolean) getPropertyOrDefault(4240);
    }

    public void setAutoFit(boolean value) throws Exception {
        applyRowProperty(4240, value);
    }

    public Length getPreferredWidth() {
        return (Length) getPropertyOrDefault(4230);
    }

    public void setPreferredWidth(Length value) throws Exception {
        applyRowProperty(4230, value);
    }

    public boolean isBidi() {
        return (boolean) getPropertyOrDefault(4380);
    }

    public void setBidi(boolean bidi) throws Exception {
        applyRowProperty(4380, bidi);
    }

    //////////////////////////////////////////////// Table level properties ////////////////////////////////////////////////

    public double getLeftPadding() {
        // Stored in twips and exposed in points: a twip is a twentieth of a point, so 5 points are
        // stored as 100.
        return Codes.twipsToPoints((int) getPropertyOrDefault(4020));
    }

    public void setLeftPadding(double value) throws Exception {
        applyRowProperty(4020, Codes.pointsToTwips(value));
    }

    public double getRightPadding() {
        return Codes.twipsToPoints((int) getPropertyOrDefault(4320));
    }

    public void setRightPadding(double value) throws Exception {
        applyRowProperty(4320, Codes.pointsToTwips(value));
    }

    public double getTopPadding() {
        return Codes.twipsToPoints((int) getPropertyOrDefault(4300));
    }

    public void setTopPadding(double value) throws Exception {
        applyRowProperty(4300, Codes.pointsToTwips(value));
    }

    public double getBottomPadding() {
        return Codes.twipsToPoints((int) getPropertyOrDefault(4310));
    }

    public void setBottomPadding(double value) throws Exception {
        applyRowProperty(4310, Codes.pointsToTwips(value));
    }

    public double getCellSpacing() {
        return Codes.twipsToPoints((int) getPropertyOrDefault(4290));
    }

    public void setCellSpacing(double value) throws Exception {
        applyRowProperty(4290, Codes.pointsToTwips(value));
    }

    public double getRowIndent() {
        return Codes.twipsToPoints((int) getPropertyOrDefault(4340));
    }

    /** Same as getRowIndent: the table's left indent in points. */
    public double getLeftIndent() {
        return getRowIndent();
    }

    public void setRowIndent(double value) throws Exception {
        applyRowProperty(4340, Codes.pointsToTwips(value));
    }

    public int getRowHeight() {
        // Unlike the padding values, this is returned without unit conversion.
        return (int) getPropertyOrDefault(4140);
    }

    public void setRowHeight(int value) throws Exception {
        applyRowProperty(4140, value);
    }

    /**
     * Gets the style of the table.
     */
    public RuleItem getStyle() {
        return getDocument().getStyles().getStyleByIstd(getStyleLook(), 11);
    }

    /**
     * Sets the style of the table.
     */
    public void setStyle(RuleItem value) throws Exception {
        if (value == null)
            throw new IllegalArgumentException("value");

        if (value.getDocument() != getDocument())
            throw new IllegalArgumentException("This style belongs to a different document.");

        if (value.getType() != 3)
            throw new IllegalArgumentException("This style is not a table style.");

        setStyleLook(value.getIstd());
    }

    /**
     * Gets the name of the table style.
     */
    public String getStyleName() {
        return getStyle().getName();
    }

    public void setStyleName(String value) throws Exception {
        // If the lookup yields null, setStyle rejects it with an IllegalArgumentException.
        RuleItem style = getDocument().getStyles().getByName(value);
        setStyle(style);
    }

    public int getStyleIdentifier() {
        return getStyle().getStyleIdentifier();
    }

    public void setStyleIdentifier(int value) throws Exception {
        RuleItem style = getDocument().getStyles().getById(value);
        setStyle(style);
    }

    public int getFirstRowFormatting() {
        return this.hasFirstRowFormatting() ? 1 : 0;
    }

    public void setFirstRowFormatting(int value) throws Exception {
        // Any value other than 1 disables the special first-row formatting.
        if (value == 1)
            enableFirstRowFormatting();
        else
            disableFirstRowFormatting();
    }

    /**
     * Gets the number that defines which combination of table style properties are applied to this table.
     */
    int getStyleLook() {
        return (int) getPropertyOrDefault(4005);
    }

    void setStyleLook(int value) throws Exception {
        applyRowProperty(4005, value);
    }

    /**
     * Returns true if the first row should be formatted in a different way than rest of the table.
     */
    boolean hasFirstRowFormatting() {
        // Only the first row's heading format decides, and an empty table gives false.
        return getRows().getCount() > 0 && getRows().get(0).getProps().hasHeadingFormat();
    }

    /**
     * Gets an object that contains properties controlling the behavior of this table.
     */
    Config getSettings() {
        if (settings == null)
            settings = new Config();

        return settings;
    }

    /**
     * Sets the style, width and color of all border types of the table.
     */
    public void setBorder(int style, double width, Color color) throws Exception {
        // Every key in Config.BORDER_TYPES must be a type handled by applyBorderByType, or this
        // throws.
        for (int type : (Iterable<Integer>) Config.BORDER_TYPES.getKeys())
            applyBorder(type, style, width, color, true);
    }

    /**
     * Sets the style, width and color of the specified borders of a table.
     */
    public void applyBorder(int borderType, int style, double width, Color color, boolean removeExisting) throws Exception {
        // Cell-level attributes for this border type are removed first, so only the row-level edge
        // set below remains.
        if (removeExisting)
            applyBorderByType(borderType);

        // Set the line information on the border of the desired type of every row.
        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
            Edge edge = row.getGrid().getBorders().get(borderType);
            edge.setLineStyle(style);
            edge.setLineWidth(width);
            edge.setColor(color);
        }
    }

    /**
     * Clears all formatting properties for all rows and cells in this table.
     */
    public void clearDirectFormatting() {
        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
            row.getProps().clearFormatting();

            for (TableCell cell = row.getFirstChild2(); cell != null; cell = cell.getNext())
                cell.getState().clearFormatting();
        }
    }

    /**
     * Disables all special formatting for the first row and instead formats this row as normal.
     */
    private void disableFirstRowFormatting() throws Exception {

        // Change the default alignment.
        int alignment = (int) buildChildMarkup().getProps().getEffectiveAttr(4180);
        // This is the inverse of the mapping in enableFirstRowFormatting: 3 goes back to 2 and 2
        // back to 1.
        if (alignment == 3)
            applyRowProperty(4010, 2);
        else if (alignment == 2)
            applyRowProperty(4010, 1);

        // Reset all other attributes to their default values.
        clearProperty(4170);
        clearProperty(4160);
        clearProperty(4150);
        clearProperty(4190);
        clearProperty(4210);
        clearProperty(4270);
        clearProperty(4350);
        clearProperty(4180);
        clearProperty(4200);
    }

    /**
     * Marks the first row format as special. Automatically preserves existing alignment and left indent values.
     */
    private void enableFirstRowFormatting() throws Exception {
        // Requires at least one row. tb is the first row's property set, and it is read after the
        // writes below.
        Config tb = buildChildMarkup().getProps();

        applyRowProperty(4160, 2);
        applyRowProperty(4190, 0);
        applyRowProperty(4210, 180);
        applyRowProperty(4270, 180);
        applyRowProperty(4350, false);

        // Preserve alignment and left indent by moving their values into dedicated attributes.
        int alignment = (int) tb.getEffectiveAttr(4010);
        if (alignment == 2)
            applyRowProperty(4180, 3);
        else if (alignment == 1)
            applyRowProperty(4180, 2);

        clearProperty(4010);

        // Also read before clearing. An indent of 360 in 4340 is stored as 359 in 4170.
        if (tb.hasAttr(4340))
            applyRowProperty(4170, (int) tb.getAttr(4340) - 1);

        clearProperty(4340);
    }

    //////////////////////////////////////////////// Methods that implement behavior of border setting logic ////////////////////////////////////////////////

    /**
     * Removes the borders that correspond to the specified border type from the cells of the table.
     */
    private void applyBorderByType(int borderType) {

        // Types 0 to 3 clear one outer edge: the last row's bottom, every row's first cell left,
        // every row's last cell right, the first row's top. Types 4 and 5 clear inner edges.
        switch (borderType) {
            case 0:

                // Iterate over all the cells in the last row of the table.
                FieldNode lastRow = getLastRow();
                if (lastRow != null)
                    for (TableCell cell = lastRow.getFirstChild2(); cell != null; cell = cell.getNext())
                        cell.getState().removeAttr(3130);

                break;
            case 1:

                // Iterate over the first cell of every row.
                for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
                    TableCell cell = row.getFirstChild2();
                    if (cell != null)
                        cell.getState().removeAttr(3120);
                }

                break;

            case 2:

                // Iterate over the last cell of every row.
                for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
                    TableCell cell = row.getLastChild2();
                    if (cell != null)
                        cell.getState().removeAttr(3140);
                }

                break;
            case 3:

                // Iterate over all the cells in the top row of the table.
                FieldNode firstRow = buildChildMarkup();
                if (firstRow != null)
                    for (TableCell cell = firstRow.getFirstChild2(); cell != null; cell = cell.getNext())
                        cell.getState().removeAttr(3110);

                break;

            case 4:

                // Iterate over all the cells of all rows; the first row keeps its top and the last row its bottom border.
                for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {

                    boolean applyTopBorder = row.isFirstChild() == false;
                    boolean applyBottomBorder = row.isLastChild() == false;

                    for (TableCell cell = row.getFirstChild2(); cell != null; cell = cell.getNext()) {
                        if (applyTopBorder == true)
                            cell.getState().removeAttr(3110);

                        if (applyBottomBorder == true)
                            cell.getState().removeAttr(3130);
                    }
                }

                break;

            case 5:

                // Iterate over all the cells; the first cell keeps its left and the last cell its right border.
                for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
                    for (TableCell cell = row.getFirstChild2(); cell != null; cell = cell.getNext()) {
                        boolean applyLeftBorder = cell.isFirst() == false;
                        boolean applyRightBorder = cell.isLast() == false;

                        if (applyLeftBorder == true)
                            cell.getState().removeAttr(3120);

                        if (applyRightBorder == true)
                            cell.getState().removeAttr(3140);
                    }
                }

                break;

            default:
                // Border types outside 0 to 5 are rejected.
                throw new IllegalArgumentException("Unexpected border type.");
        }
    }

    /**
     * Sets the shading texture and colors of all cells in the table.
     */
    public void setCellBorders(int style, Color color, Color shadow) throws Exception {
        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
            for (TableCell cell = row.getFirstChild2(); cell != null; cell = cell.getNext()) {
                ParagraphStyleNode formatting = cell.getBorders().getShading();

                formatting.setTexture(style);
                formatting.setForegroundColor(color);
                formatting.setBackgroundColor(shadow);
            }
        }
    }

    /**
     * Removes row and cell borders from this table.
     */
    public void resetBorderFormatting() {
        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
            row.getProps().clearBorders();

            for (TableCell cell = row.getFirstChild2(); cell != null; cell = cell.getNext())
                cell.getState().clearBorders();
        }
    }

    /**
     * Specifies the table 'autofit' behavior and updates the table to make the settings current.
     */
    public void setAutoFitBehavior(int behavior) throws Exception {
        // 0 fits to contents, 1 fits to the window width, 2 switches to fixed layout. Anything
        // else throws.
        switch (behavior) {
            case 0:
                autoFitToContents();
                break;
            case 1:
                autoFitToWindow();
                break;
            case 2:
                setFixedLayout();
                break;
            default:
                throw new IllegalArgumentException("Unknown auto fit behavior.");
        }
    }

    /**
     * Gets width of the longest row.
     */
    int getMaxRowWidth() {
        // For example, a row whose cells have widths 1000 and 2000 counts as 3000. The longest row
        // wins.
        if (getRows().getCount() == 0)
            return 0;

        int maxWidth = 0;
        for (FieldNode row : getRows()) {
            int rowWidth = 0;
            for (Object cell : row.getRanges())
                rowWidth += ((TableCell) cell).getState().getWidth();

            maxWidth = Math.max(maxWidth, rowWidth);
        }

        return maxWidth;
    }

    /**
     * Returns true if at least one row in this table has the flag set.
     */
    boolean hasRowFlag() {
        for (FieldNode row : getRows())
            if (row.getProps().isFlagSet())
                return true;

        return false;
    }

    /**
     * Removes a property with specified name from rows in the table.
     */
    void clearProperty(int name) {
        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3())
            row.getProps().removeAttr(name);
    }

    /**
     * Tries to apply specified property to all rows in the table.
     */
    void applyRowProperty(int name, Object value) throws Exception {
        // Setters on a table with no rows fail here, while the getters fall back to defaults.
        if (buildChildMarkup() == null)
            throw new IllegalStateException("Formatting cannot be applied because the table is empty. Add at least one row to the table first.");

        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3()) {
            // When changing style, first clear all potentially conflicting attributes that can override style formatting.
            if (name == 4005)
                resetRowKeepingFormat(row);

            row.getProps().setAttr(name, value);
        }
    }

    /**
     * Sets the table 'autofit' behavior and updates the table to fit its contents.
     */
    private void autoFitToContents() throws Exception {
        setAutoFit(true);
        // The preferred width is cleared and cell attribute 3020 is removed before layout, so
        // buildLayout sees the new settings.
        clearProperty(4230);
        setCellFlag(3020);
        buildLayout();
    }

    /**
     * Sets the table 'autofit' behavior and updates the table to fill the window width.
     */
    private void autoFitToWindow() throws Exception {
        setAutoFit(true);
        // The preferred width is set to 100 percent before the layout is recalculated.
        applyRowProperty(4230, Length.fromPercent(100.0));
        setCellFlag(3020);
        buildLayout();
    }

    /**
     * Sets the table 'autofit' behavior in a manner consistent with fixed table layout.
     */
    private void setFixedLayout() throws Exception {
        setAutoFit(false);
        // No layout pass runs here, so existing column widths are kept.
        clearProperty(4230);
    }

    /**
     * Removes the specified property from all cells in the table.
     */
    private void setCellFlag(int flag) {
        for (FieldNode row = buildChildMarkup(); row != null; row = row.getNextSibling3())
            for (TableCell cell = row.getFirstChild2(); cell != null; cell = cell.getNext())
                cell.getState().removeAttr(flag);
    }

    /**
     * Clears the row format but keeps the row height, height rule, autofit and preferred width.
     */
    private void resetRowKeepingFormat(FieldNode row) throws Exception {
        // The four direct values are captured before clearAll wipes them. Only those that were set
        // directly, meaning non-null, are restored.
        Object rowHeight = row.getProps().getDirectAttr(4120);
        Object rowHeightRule = row.getProps().getDirectAttr(4110);
        Object autoFit = row.getProps().getDirectAttr(4240);
        Object preferredWidth = row.getProps().getDirectAttr(4230);

        row.getGrid().clearAll();
        setCellFlag(3060);

        if (rowHeight != null)
            row.getProps().setAttr(4120, rowHeight);

        if (rowHeightRule != null)
            row.getProps().setAttr(4110, rowHeightRule);

        if (autoFit != null)
            row.getProps().setAttr(4240, autoFit);

        if (preferredWidth != null)
            row.getProps().setAttr(4230, preferredWidth);
    }

    /**
     * Retrieves the value of a table property.
     * <p>
     * The table properties are stored on the rows; the first row is read, or the default is returned when there is none.
     */
    private Object getPropertyOrDefault(int name) {
        FieldNode row = buildChildMarkup();
        if (row == null)
            return Config.getDefault(name);
        else {
            // The style options are read directly from the row properties.
            if (name == 4005)
                return row.getProps() != null ? row.getProps().getStyleOptions() : Config.getDefault(4005);

            return row.fetchProperty(name);
        }
    }

    private boolean finished;
    private boolean initialized;

    /** Set by the HTML reader once all rows and captions of the table are laid out. */
    boolean isFinished() {
        return finished;
    }

    void setFinished(boolean value) {
        finished = value;
    }

    /** Set by the HTML reader when it lays out the first cell of the table. */
    boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * A floating table (text wraps around it) keeps its distances from the text on its first row
     * (4210 top, 4270 bottom, 4220 left, 4280 right); a table with none of them is not floating.
     */
    boolean isSpacingFixed() {
        FieldNode row = getFirstRow();
        if (row == null) {
            return false;
        }
        Config props = row.getProps();
        return props.contains(4210) || props.contains(4270) || props.contains(4220) || props.contains(4280);
    }

    /** A table that holds no table in its cells. */
    boolean isSimple() {
        return getChildNodes(5, true).getCount() == 0;
    }

    /** The paragraph whose attributes stand for the table (StyleBuilder.needsWrap): the first row's end mark. */
    ElementNode getProperties() {
        FieldNode row = getFirstRow();
        return row == null || row.getLastCell() == null ? null : row.getLastCell().getLastParagraph();
    }
}
