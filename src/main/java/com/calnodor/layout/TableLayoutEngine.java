/*
 * Computes a column layout for a table from its rows' cell spans and preferred widths, then writes
 * cell widths, grid spans and the gridBefore and gridAfter values back into the document.
 * layoutTable first checks with canLayoutTable, then the constructor gathers one RowLayout per
 * row, an optional source grid and the table width. layoutAllRows lays each row out against a
 * single shared ColumnList using the columnIndex and accumulatedWidth cursors, runs several passes
 * that normalise spans and widths, and finishes with finalizeWidths. writeLayoutToDocument then
 * stores the result and moves the column list from state 2 to state 3. A LayoutException anywhere
 * in this path sets the list to state 1 instead.
 */
package com.calnodor.layout;

import app.stream.CastUtil;
import app.stream.ListUtil;
import app.stream.MathUtil;
import app.stream.TableGrid;
import java.util.ArrayList;
import java.util.List;

class TableLayoutEngine {
    /**
     * Returns without doing anything when the markup is null or canLayoutTable refuses the table.
     * Only a LayoutException is caught; other exceptions reach the caller. Because the constructor
     * installs its new ColumnList on the settings early, the state-1 reset in the catch applies to
     * that new list for any failure raised after that step. The document is written only when the
     * table is not layout-locked and needsRewrite reports a change or autoResize.
     */
    static void layoutTable(Table table, boolean fempl) throws Exception {
        if (table.buildChildMarkup() == null)
            return;

        if (!canLayoutTable(table))
            return;

        boolean layoutLocked;

        try {
            TableLayoutEngine engine = new TableLayoutEngine(table, fempl);
            engine.layoutAllRows(table); // this is the actual layout work.
            // The lock is read again after layout has run; layoutAllRows makes the same check to
            // decide whether to run finalizeWidths.
            layoutLocked = table.buildChildMarkup().getTableProperties().isLayoutLocked();
            if (!layoutLocked && engine.needsRewrite()) {
                engine.writeLayoutToDocument(table);
            }
        } catch (LayoutException ex) {
            // On error, reset the state of the table's column list.
            table.getSettings().getColumnList().setState(1);
        }

    }

    /**
     * Applies the checks in order and refuses on the first one that matches. A null column list
     * passes, but an existing list must be in state 3, the state writeLayoutToDocument leaves. A
     * document that is not a Document2, file formats 31 and 60, auto-fit tables, any fixed cell
     * width, and positive cell spacing are all refused.
     */
    private static boolean canLayoutTable(Table table) {
        ColumnList columns = table.getSettings().getColumnList();
        boolean unavailable = columns != null && columns.getState() != 3;
        if (unavailable)
            return false;

        Document2 document = CastUtil.tryCast(table.getDocument(), Document2.class);
        if (document == null)
            return false;

        int fileFormat = document.getFileFormat();
        switch (fileFormat) {
            case 31: // 1f
                return false;
            case 60: // 3c
                return false;
        }

        if (table.isAutoFit()) {
            return false;
        }

        if (hasFixedCellWidth(table)) {
            return false;
        }

        if (table.getCellSpacing() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns false only for file format 30. The result becomes autoResize, and autoResize alone
     * is enough to make needsRewrite true.
     */
    private static boolean usesAutoWidth(Table table) {

        int fileFormat = table.getMainDocument().getFileFormat();
        if (fileFormat == 30) {// 1e
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when the settings report fixed widths, when the table's row flag is set, or as
     * soon as any cell in any row has a fixed width. Otherwise it returns false after scanning
     * every cell.
     */
    private static boolean hasFixedCellWidth(Table table) {
        if (table.getSettings().hasFixedWidths() || table.hasRowFlag()) {
            return true;
        }

        for (FieldNode row : table.getRows()) {
            for (TableCell child : row.getRanges()) {
                if (child.getState().hasFixedWidth())
                    return true;
            }
        }
        return false;

    }

    /**
     * The order of steps matters. rows must be filled before buildGridFromCellWidths, because that
     * method indexes this.rows by row position. fixedLayout must be set before it too, because it
     * returns null when fixedLayout is false. gridColumns is seeded here and may grow inside
     * buildGridFromCellWidths.
     */
    private TableLayoutEngine(Table table, boolean fempl) throws Exception {
        Document2 document = table.getMainDocument();
        boolean autoFitCompatibility = document.getOptions().compatibility.isAutoFitCompatible();
        this.compatMode = autoFitCompatibility;
        this.columns = new ColumnList();
        // The empty list is put on the settings at once, so later state changes and the error
        // reset in layoutTable act on this engine's list.
        table.getSettings().setColumnList(getColumns());
        this.rows = new ArrayList();
        this.gridColumns = 0;

        for (FieldNode row : table.getRows()) {
            RowLayout rowLayout = new RowLayout(row, fempl);
            ListUtil.add(this.rows, rowLayout);
            // gridColumns ends as the largest grid count of any row. For example, rows with counts
            // 3 and 5 give 5.
            this.gridColumns = Math.max(this.gridColumns, rowLayout.getGridCount());
        }

        this.fixedLayout = isGridRowType(document);

        // fempl decides whether a source grid exists. When it is false, grid stays null and
        // estimateWidth falls back to 360 for every column.
        var mm = fempl;
        if (mm) {
            if (isFixedLayout())
                grid = buildGridFromCellWidths(table);
            else {
                grid = (TableGrid) table.getSettings().get(5107);
            }
        } else {
            grid = null;
        }

        this.autoResize = usesAutoWidth(table);
        this.tableWidth = getTableWidthFromDocument(table);

        // The width comes from getTableWidthFromDocument, and a value over 31680 aborts the layout
        // through layoutTable's catch.
        if (getTableWidth() > 31680)
            throw new LayoutException("Table width value is out of bounds.");

    }

    /**
     * Converts a CellWidthGrid into a TableGrid and then replays every table row against it, in
     * step with this.rows. Each row must have a gridBefore that matches the grid. Each cell's span
     * is re-derived in grid units, the row's grid count is rebuilt, and gridAfter is taken from
     * the grid. Any mismatch or an early end of the grid throws a LayoutException.
     */
    private TableGrid buildGridFromCellWidths(Table table) throws Exception {
        if (!isFixedLayout())
            return null;

        CellWidthGrid grid = new CellWidthGrid(table);
        if (grid.getWidths().length == 0)
            throw new LayoutException("Failed to get the original grid from cell widths for a doc file.");

        final TableGrid result = grid.toGrid();
        int rowIndex = 0;
        for (var row : table.getRows()) {
            grid.startRow(row);
            RowLayout rowLayout = this.rows.get(rowIndex);
            if (grid.getGridBeforeWidth() != rowLayout.getGridBefore().getPreferredWidth().getTwips() || grid.getGridBeforeCount() != rowLayout.getGridBefore().getSpan())
                throw new LayoutException("gridBefore value does not match row properties a grid generated from cell width in doc file.");

            // The row's grid count restarts at the gridBefore span and then grows by each cell's
            // re-derived span.
            rowLayout.setGridCount(rowLayout.getGridBefore().getSpan());
            for (CellSpan cellSpan : rowLayout.getCells()) {
                int currentGridCount = 0;
                // Consumes whole grid spans until the cell's old span is covered. For example, an
                // old span of 2 with grid spans 1 then 2 gives 1, which is below 2, then 3, so the
                // cell's span becomes 3.
                while (currentGridCount < cellSpan.getSpan()) {
                    if (grid.isAtEnd())
                        throw new LayoutException("Unexpected end of a grid generated from cell width in doc file.");

                    currentGridCount += grid.nextSpan();
                }
                // Reached only when the loop added nothing or added non-positive spans, for
                // instance when the cell's old span was 0 or less.
                if (currentGridCount <= 0)
                    throw new LayoutException("Unexpected span count value for a grid generated from cell width in doc file.");

                cellSpan.setSpan(currentGridCount);
                rowLayout.setGridCount(rowLayout.getGridCount() + currentGridCount);
            }

            this.gridColumns = Math.max(this.gridColumns, rowLayout.getGridCount());

            // The grid's gridAfter width is passed as the first int and its count as the second.
            applyCellWidth(rowLayout.getGridAfter(), grid.getGridAfterWidth(), grid.getGridAfterCount());
            rowIndex++;
        }

        return result;
    }

    /**
     * The call passes a width in twips as gridBefore and a column count as gridCelWidth. A
     * positive width gets a span of at least 1, so width 720 with count 0 gives span 1. A zero or
     * negative width clears both span and width.
     */
    private static void applyCellWidth(CellSpan cell, int gridBefore, int gridCelWidth) {
        if (gridBefore > 0) {
            cell.setSpan(Math.max(1, gridCelWidth));
            cell.setPreferredWidth(Length.fromTwips(gridBefore));
        } else {
            cell.setSpan(0);
            cell.setPreferredWidth(Length.fromTwips(0));
        }
    }

    /**
     * True only for file formats 10, 11 and 12; the result sets fixedLayout.
     */
    private static boolean isGridRowType(Document2 document) {
        switch (document.getFileFormat()) {
            case 10: // a
            case 11: // b
            case 12:  // c
                return true;
        }
        return false;
    }

    /**
     * Only the first row builds columns from scratch; later rows split or extend the columns it
     * built. After every row is laid out, the passes run in this order: drop merged counts,
     * convert spans to column-entry counts, push single-cell minimum widths into their columns,
     * derive gridAfter, and spread the minimum widths of multi-column cells.
     */
    private void layoutAllRows(Table table) throws Exception {
        boolean firstRow = true;
        for (RowLayout row : rows) {
            layoutRow(row, firstRow);
            firstRow = false;
        }
        finalizeRowSpans();
        trimColumnSpans();
        propagateMinWidths();
        computeGridAfter();
        applySpans();
        // State 2 marks a layout that is computed but not written. canLayoutTable refuses a table
        // whose list is left in this state.
        getColumns().setState(2);

        if (!table.buildChildMarkup().getTableProperties().isLayoutLocked()) {
            finalizeWidths(table);
        }
    }

    /**
     * Both cursors restart for each row. For each cell, the order is: record the percent minimum,
     * resolve the width, make sure columns reach the cell, pass over the whole column spans it
     * covers, then split or close the column where the cell ends.
     */
    private void layoutRow(RowLayout row, boolean firstRow) {
        columnIndex = 0;
        accumulatedWidth = 0;

        initRowGrid(row, firstRow);
        int cellIndex = 0;
        for (CellSpan cell : row.getCells()) {
            updateMinPreferredWidth(cell);
            WidthSpec width = resolveCellWidth(cell);
            fitCellWidth(cell, width, row, firstRow);
            int spanCount = cell.getSpan();
            ColumnSpan remainder = collectSpanColumns(cell, spanCount);
            // This is how many grid columns the cell still needs from the current span. For
            // example, a span of 4 that passed over spans of 1 and 2 leaves 4 - 3 = 1.
            int columns = spanCount - remainder.getCount();
            // adjustIfTooBig is true only for the row's last cell, and only when the row needs no
            // extra column for its gridAfter.
            int overflow = adjustColumns(columns, width, remainder, cellIndex + 1 == row.getCells().size() && !needsExtraColumn(row));
            // adjustColumns returns 0 or the negated column count it gave back, so this either
            // keeps the span or shrinks it.
            cell.setSpan(cell.getSpan() + overflow);
            cellIndex++;
        }

        setGridAfter(row);
    }

    /**
     * A gridBefore in percent is rejected. A gridBefore with a positive width but no span is given
     * span 1. Any gridBefore with a span sets hasRows, which forces a rewrite. On the first row it
     * becomes a new column span. On later rows it is fitted against the existing columns, just
     * like a cell.
     */
    private void initRowGrid(RowLayout row, boolean firstRow) {
        if (row.getGridBefore().getPreferredWidth().isPercent())
            throw new LayoutException("Grid before in pct is not supported.");

        int gridWidth = row.getGridBefore().getPreferredWidth().getValue();
        int gridCount = row.getGridBefore().getSpan();
        if (gridCount <= 0 && 0 < gridWidth) {
            row.getGridBefore().setSpan(1);
            gridCount = 1;
        }

        if (gridCount <= 0)
            return;

        hasRows = true;
        WidthSpec width = new WidthSpec(gridWidth);
        if (firstRow) {
            ColumnSpan column = new ColumnSpan(gridCount, width);
            getColumns().add(column);
            columnIndex++;
            accumulatedWidth += gridCount;
        } else {
            // If the columns ran out, gridBefore is dropped. Its span moves to the first cell, a
            // tail span is added for the rest, and the cursors restart at 0 so the cells are laid
            // out from the left edge.
            ColumnSpan remainder = collectSpanColumns(null, gridCount);
            if (isColumnsExhausted()) {
                row.getGridBefore().setSpan(0);
                if (row.getCells().size() > 0)
                    row.getCells().get(0).setSpan(Math.max(remainder.getCount(), 1));

                if (gridCount > 1) {
                    int preTailCount = row.getSpanFrom(0);
                    if (preTailCount > 0) {
                        // The tail's width is estimated from the grid, starting at
                        // accumulatedWidth and covering gridCount - 1 columns.
                        WidthSpec tailWidth = makeWidth(accumulatedWidth, gridCount - 1);
                        ColumnSpan tail = new ColumnSpan(preTailCount, tailWidth);
                        getColumns().add(tail);
                    }
                }

                accumulatedWidth = 0;
                columnIndex = 0;
            } else {
                // A nonzero adjustment is the negated count that adjustColumns gave back. It
                // shrinks gridBefore. When the current span minus that count equals the first
                // cell's span, the first cell's span grows by the same count.
                int adjustment = adjustColumns(gridCount - remainder.getCount(), width, remainder, true);
                if (adjustment != 0) {
                    row.getGridBefore().setSpan(row.getGridBefore().getSpan() + adjustment);
                    if (row.getCells().size() > 0) {
                        CellSpan firstCell = row.getCells().get(0);
                        int cellSpan = firstCell.getSpan();
                        int currentWidth = getColumns().get(columnIndex).getCount();
                        if (currentWidth + adjustment == cellSpan)
                            firstCell.setSpan(firstCell.getSpan() - adjustment);
                    }
                }
            }
        }
    }

    /**
     * A gridAfter in percent is rejected, and a width of 0 or less is ignored. If the columns ran
     * out, the largest such width so far is kept in trailingWidth for assignRemainingWidth on a
     * later row. Otherwise the shortfall against the remaining columns either widens the last
     * column or is kept in trailingWidth.
     */
    private void setGridAfter(RowLayout row) {
        if (row.getGridAfter().getPreferredWidth().isPercent())
            throw new LayoutException("Grid after in pct is not supported.");

        int gridWidth = row.getGridAfter().getPreferredWidth().getValue();
        if (gridWidth <= 0)
            return;

        if (isColumnsExhausted()) {
            trailingWidth = Math.max(trailingWidth, gridWidth);
        } else {
            // The shortfall is the gridAfter width minus the preferred widths from the cursor to
            // the end. For example, 1440 against 1000 gives 440.
            int adjustment = gridWidth - getColumns().sumWidths(columnIndex, getColumns().size() - columnIndex);
            if (adjustment > 0) {
                // The last column is widened only when the spans already cover every grid column.
                // Otherwise the shortfall waits in trailingWidth.
                boolean autoResize = getColumns().sumSpans(0, getColumns().size()) >= getGridColumns();
                if (autoResize) {
                    ColumnSpan lastColumn = getColumns().get(getColumns().size() - 1);
                    lastColumn.getWidth().setPreferred(lastColumn.getWidth().getPreferred() + adjustment);
                } else {
                    trailingWidth = Math.max(trailingWidth, adjustment);
                }
            }
        }
    }

    /**
     * cellCount is the number of grid columns the cell needs from the current span, and
     * remainingColumns holds the spans it already passed over. If the current span ends exactly
     * where the cell ends, that span is widened so the total reaches the cell's width, and the
     * cursor advances. If not, the span is split: the cell keeps cellCount columns and a new span
     * after it takes the rest. When no width is left for the cell and adjustIfTooBig is set, the
     * split is skipped and the negated count is returned.
     */
    private int adjustColumns(int cellCount, WidthSpec width, ColumnSpan remainingColumns, boolean adjustIfTooBig) {
        int forward = 0;
        ColumnSpan currentColumn = getColumns().get(columnIndex);
        // The flag is true when no whole spans were passed over, so the cell lies inside the
        // current span and its own minimum width applies. Otherwise the default minimum applies.
        boolean nonFinalCell = remainingColumns.getCount() == 0;
        int minWidth = nonFinalCell ? width.getMinWidth() : defaultMinWidth();

        if (currentColumn.getCount() == cellCount) {
            // column count in the cell span and that of the current column matches, this is ok.
            if (width.isPercent()) {
                int effectiveTotalPreferredColumns = remainingColumns.getWidth().getPercent() + currentColumn.getWidth().getPercent();
                if (effectiveTotalPreferredColumns < width.getPercent()) {
                    // Widen the current column so the span reaches the cell's preferred width.
                    int adjustedCurrentColumnPreferredWidth = currentColumn.getWidth().getPercent() + width.getPercent() - effectiveTotalPreferredColumns;
                    currentColumn.getWidth().setPercent(adjustedCurrentColumnPreferredWidth);
                }
            } else {
                int effectiveTotalPreferredColumns = remainingColumns.getWidth().getPreferred() + currentColumn.getWidth().getPreferred();
                if (effectiveTotalPreferredColumns < width.getPreferred()) {
                    // Widen the current column so the span reaches the cell's preferred width.
                    int adjustedCurrentColumnPreferredWidth = currentColumn.getWidth().getPreferred() + width.getPreferred() - effectiveTotalPreferredColumns;
                    currentColumn.getWidth().setPreferred(adjustedCurrentColumnPreferredWidth);
                }
            }
            currentColumn.getWidth().setContentWidth(Math.max(currentColumn.getWidth().getMinWidth(), minWidth));
            columnIndex++;
        } else {
            // The cell boundary falls inside the current column span, so that span gets split.
            int cellSpanBalance = 0;
            if (width.isPercent()) {
                // The balance is what the current span must still supply after the spans already
                // passed over are counted.
                cellSpanBalance = width.getPercent() - remainingColumns.getWidth().getPercent();
            } else {
                cellSpanBalance = width.getPreferred() - remainingColumns.getWidth().getPreferred();
            }
            // A balance of zero or less sets hasZeroWidth, which forces a rewrite even when the
            // split still happens.
            if (cellSpanBalance <= 0)
                hasZeroWidth = true;

            if (cellSpanBalance > 0 || !adjustIfTooBig) {
                // For example, a current span of 3 columns with cellCount 1 keeps 1 column, and a
                // new 2-column span is inserted after it. The cursor moves onto the new span, so
                // the next cell starts there.
                int columnBalance = currentColumn.getCount() - cellCount;
                ColumnSpan newColumn = new ColumnSpan(columnBalance, new WidthSpec(0));
                newColumn.getWidth().setContentWidth(defaultMinWidth());
                currentColumn.setCount(cellCount);
                currentColumn.getWidth().setContentWidth(minWidth);
                columnIndex++;
                getColumns().insert(columnIndex, newColumn);

                if (width.isPercent()) {
                    // In percent, the new span takes what is left and the current span takes the
                    // balance, each at least 1.
                    int updatedNewColumnTotalPreferredWidth = currentColumn.getWidth().getPercent() - cellSpanBalance;
                    if (updatedNewColumnTotalPreferredWidth < 1)
                        updatedNewColumnTotalPreferredWidth = 1;

                    newColumn.getWidth().setPercent(updatedNewColumnTotalPreferredWidth);
                    currentColumn.getWidth().setPercent(Math.max(cellSpanBalance, 1));
                } else {
                    // For example, a current span of 2000 with a balance of 800 leaves 1200 for
                    // the new span and 800 for the current one. The new span is floored at 360 for
                    // the last cell outside fixed layout, and then at defaultMinWidth.
                    int updatedNewColumnTotalPreferredWidth = currentColumn.getWidth().getPreferred() - cellSpanBalance;
                    if (updatedNewColumnTotalPreferredWidth < 360 && adjustIfTooBig && !isFixedLayout())
                        updatedNewColumnTotalPreferredWidth = 360;

                    if (updatedNewColumnTotalPreferredWidth < defaultMinWidth())
                        updatedNewColumnTotalPreferredWidth = defaultMinWidth();

                    newColumn.getWidth().setPreferred(updatedNewColumnTotalPreferredWidth);
                    currentColumn.getWidth().setPreferred(Math.max(cellSpanBalance, 0));
                }
            } else {
                // No width is left for the cell: give its columns back instead of splitting.
                forward = -cellCount;
                cellCount = 0;
            }
        }
        // After a give-back, cellCount is 0, so the row's consumed-column count does not advance.
        accumulatedWidth += cellCount;
        return forward;
    }

    /**
     * columnIndex must point at an existing span; layoutRow calls fitCellWidth first so the
     * columns reach the cell. Whole spans are consumed only while they end strictly before
     * cellColumns, so a span that completes the cell exactly is left for adjustColumns. For
     * example, with cellColumns 4 and spans 1, 2, 3, it takes 1 and 2 and stops at 3. The summed
     * percents are passed as WidthSpec's second argument.
     */
    private ColumnSpan collectSpanColumns(CellSpan cell, int cellColumns) {
        int cellCount = 0;
        int totalWidth = 0;
        int totalMinWidth = 0;
        ColumnSpan currentColumn = getColumns().get(columnIndex);
        while (cellCount + currentColumn.getCount() < cellColumns) {
            cellCount += currentColumn.getCount();

            accumulatedWidth += currentColumn.getCount();

            totalWidth += currentColumn.getWidth().getPreferred();
            totalMinWidth += currentColumn.getWidth().getPercent();

            columnIndex++;

            // Stop once the column list runs out.
            if (isColumnsExhausted()) {
                break;
            }
            currentColumn = getColumns().get(columnIndex);
        }

        ColumnSpan span;

        if (cellCount > 0) {
            WidthSpec width = new WidthSpec(totalWidth, totalMinWidth);
            span = new ColumnSpan(cellCount, width);
        } else {
            span = ColumnSpan.EMPTY;
        }
        return span;
    }

    /**
     * On a later row, it sums the spans from the cursor until they cover the cell. If they fall
     * short, a tail span is appended. On the first row, it appends one span of exactly the cell's
     * span whenever the cursor has reached the end. For example, first-row cells of span 1 and 2
     * give the spans [1] and [2].
     */
    private void fitCellWidth(CellSpan cell, WidthSpec width, RowLayout row, boolean isFirstLine) {
        if (!isFirstLine) {
            int coveredCount = 0;
            int totalWidth = 0;
            for (int i = columnIndex; i < getColumns().size(); i++) {
                ColumnSpan column = getColumns().get(i);
                coveredCount += column.getCount();
                totalWidth += column.getWidth().getPreferred();
                if (cell.getSpan() <= coveredCount)
                    break;
            }
            if (coveredCount < cell.getSpan()) {
                assignRemainingWidth(cell, width, row, coveredCount, totalWidth);
            }
        } else if (isColumnsExhausted()) {
            // The columns do not cover this cell yet, so add a span for it.
            ColumnSpan column = new ColumnSpan(cell.getSpan(), width);
            getColumns().add(column);
        }
    }

    /**
     * Appends one span covering every grid column not yet consumed, and gives it the cell's
     * uncovered width plus grid estimates for the columns beyond the cell. For example, with 5
     * grid columns, 1 consumed, 2 covered, a cell span of 4, a preferred width of 3000 and 2000
     * covered, the result is 2 uncovered columns, 1000 over, and 2 remaining. The tail is then 2
     * columns of 1000 with no extra estimate.
     */
    private void assignRemainingWidth(CellSpan cell, WidthSpec width, RowLayout row, int coveredCount, int totalWidth) {
        int cellColumns = cell.getSpan() - coveredCount;
        int overTotal = Math.max(0, width.getPreferred() - totalWidth);
        int totalGrids = accumulatedWidth + coveredCount;
        int remainingGrids = getGridColumns() - totalGrids;

        // With no width left over, the cell's uncovered columns are counted into the estimate of
        // the rest instead.
        if (overTotal == 0) {
            cellColumns = 0;
        } else if (coveredCount == 0) {
            int estimate = estimateWidth(totalGrids, cellColumns);
            overTotal = Math.max(estimate, overTotal);
        }

        int tailWidth = overTotal;

        if (remainingGrids - cellColumns > 0)
            tailWidth += estimateWidth(totalGrids + cellColumns, remainingGrids - cellColumns);

        int totalWidth2 = trailingWidth;
        // A pending gridAfter width sets a floor for the tail when there is no grid or the grid
        // has too few columns left. When the row needs an extra column, or in fixed layout, the
        // following min makes the tail exactly that width.
        if (totalWidth2 > 0 && (getGrid() == null || getGrid().getColumnCount() - totalGrids < remainingGrids)) {
            tailWidth = Math.max(totalWidth2, tailWidth);
            if (needsExtraColumn(row) || isFixedLayout()) {
                tailWidth = Math.min(totalWidth2, tailWidth);
            }
        }

        ColumnSpan tail = new ColumnSpan(remainingGrids, new WidthSpec(tailWidth));
        getColumns().add(tail);
        // The pending width is used once and then cleared.
        trailingWidth = 0;
    }

    private boolean needsExtraColumn(RowLayout row) {
        return row.getGridCount() < getGridColumns() && row.getGridAfter().getPreferredWidth().getTwips() > 0;
    }

    /**
     * An auto width (type 1) is estimated from the grid at the row's consumed-column position and
     * written back onto the cell as twips. writeLayoutToDocument can later copy it to the
     * document. Any type other than 1, 2 or 3 throws.
     */
    private WidthSpec resolveCellWidth(CellSpan cell) {
        WidthSpec width;
        switch (cell.getPreferredWidth().getType()) {
            case 1: // auto
                int cellCount = cell.getSpan();
                width = makeWidth(accumulatedWidth, cellCount);
                cell.setPreferredWidth(Length.fromTwips(width.getPreferred()));
                break;
            case 2: // percentage
                width = WidthSpec.percent(cell.getPreferredWidth().getValue());
                break;
            case 3: // twips
                width = new WidthSpec(cell.getPreferredWidth().getValue());
                break;
            default:
                throw new IllegalStateException("Unexpected cell width type.");
        }

        width.setContentWidth(cell.getMinContentWidth());

        return width;
    }

    /**
     * Sums the grid's widths from startGrid for up to cellColumns columns, and counts 360 for each
     * column the grid cannot supply. For example, a grid of [1000, 1200] starting at 1 for 3
     * columns gives 1200 + 720 = 1920.
     */
    private int estimateWidth(int startGrid, int cellColumns) {
        int counted = 0;
        int sum = 0;
        if (getGrid() != null) {
            for (int i = startGrid; i < getGrid().getColumnCount() && counted < cellColumns; i++, counted++) {
                sum += getGrid().getColumnWidth(i);
            }
        }

        return sum + 360 * (cellColumns - counted);
    }

    private WidthSpec makeWidth(int startGrid, int cellColumns) {
        return new WidthSpec(estimateWidth(startGrid, cellColumns));
    }

    /**
     * A single pass raises each preferred width to at least its minimum, sums the preferred and
     * minimum widths, and caps the running percent total at 5000. Columns past the cap are pinned
     * to their minimum and their minimums are summed separately. Twips widths are then scaled to
     * the table width. Percent widths are spread over the table width or, for an auto-width table,
     * over the smaller of the recorded minimum and the container width.
     */
    private void finalizeWidths(Table table) throws Exception {
        int scaleableWidthSum = 0;
        int fixedWidthSum = 0;
        int totalPreferredFixedWidth = 0;
        int lastFixedColumn = 0;
        int minTotal = 0;
        boolean hasFixedColumns = false;
        boolean hasAutowidthColumns = false;

        for (int i = 0; i < getColumns().size(); i++) {
            WidthSpec width = getColumns().get(i).getWidth();
            // This flag is set when any column has a percent width, and the next flag when any
            // column has a positive preferred width.
            hasFixedColumns = hasFixedColumns || width.isPercent();
            hasAutowidthColumns = hasAutowidthColumns || width.getPreferred() > 0;
            if (width.getContentWidth() > 31680)
                throw new LayoutException("Calculated column width is out of bounds.");

            // The preferred width may be less than the min width; raise it.
            if (width.getPreferred() < width.getMinWidth())
                width.setPreferred(width.getMinWidth());

            scaleableWidthSum += width.getPreferred();
            minTotal += width.getMinWidth();

            // For example, percents of 3000, 1500 and 1000 run to 3000 and 4500. The third would
            // pass 5000, so it is cut to 500, and lastFixedColumn becomes 2.
            if (fixedWidthSum + width.getPercent() <= 5000) {
                fixedWidthSum += width.getPercent();
                lastFixedColumn = i;
            } else if (fixedWidthSum < 5000) {
                width.setPercent(5000 - fixedWidthSum);
                fixedWidthSum = 5000;
                lastFixedColumn = i;
            } else {
                totalPreferredFixedWidth += width.getMinWidth();
                width.setPreferred(width.getMinWidth());
            }
        }

        if (hasAutowidthColumns && scaleableWidthSum == 0)
            throw new LayoutException("Calculated grid width is 0.");

        if (hasFixedColumns && hasAutowidthColumns)
            throw new LayoutException("Mixed percent and twips preferred widths are not supported.");

        if (hasAutowidthColumns) {
            adjustWidths(getColumns(), scaleableWidthSum, minTotal, getTableWidth());
        } else {
            int totalWidth = getTableWidth();
            if (isAutoWidth()) {
                int containerWidth = CellUtil.getContainerWidth(table);
                totalWidth = Math.min(getMinPreferredWidth(), containerWidth);
            }

            growColumns(getColumns(), fixedWidthSum, totalWidth, lastFixedColumn, totalPreferredFixedWidth);
        }
    }

    /**
     * Only cells spanning several column entries are spread here; single-entry cells were handled
     * in propagateMinWidths. The entry index starts after the row's gridBefore.
     */
    private void applySpans() {
        for (RowLayout rowLayout : this.rows) {
            int cellColumnIndex = rowLayout.getGridBefore().getSpan();
            for (CellSpan cell : rowLayout.getCells()) {
                if (cell.getSpan() > 1) {
                    distributeSpanWidth(cell, cellColumnIndex);
                }

                cellColumnIndex += cell.getSpan();
            }
        }
    }

    /**
     * If the cell's minimum content already fits in the spanned columns' minimums, nothing
     * changes. If it fits within their content widths, the space between minimum and content is
     * scaled. Otherwise the full minimum is handed out by distributeWidth.
     */
    private void distributeSpanWidth(CellSpan cell, int cellColumnIndex) {
        int minTotalWidth = 0;
        int maxTotalWidth = 0;
        int fixedPctSum = 0;
        int totalPreferredWidth = 0;

        for (int i = 0; i < cell.getSpan(); i++) {
            ColumnSpan column = getColumns().get(cellColumnIndex + i);
            minTotalWidth += column.getWidth().getMinWidth();
            maxTotalWidth += column.getWidth().getContentWidth();
            totalPreferredWidth += column.getWidth().getRequestedWidth();

            if (column.getWidth().isPercent())
                fixedPctSum += column.getWidth().getPercent();
        }

        if (cell.getMinContentWidth() <= minTotalWidth) {
            return;
        }

        if (fixedPctSum > 5000)
            fixedPctSum = 5000;

        if (cell.getMinContentWidth() <= maxTotalWidth) {
            scaleColumns(getColumns(), cellColumnIndex, cell.getSpan(), maxTotalWidth - minTotalWidth, minTotalWidth, cell.getMinContentWidth(), true);
        } else {
            distributeWidth(cell, cellColumnIndex, minTotalWidth, maxTotalWidth, totalPreferredWidth, fixedPctSum);
        }

    }

    /**
     * Percent columns get a share of the cell minimum in proportion to their capped percent. Other
     * columns use a blend formula in compatMode, or otherwise a share in proportion to their
     * requested width. That second branch sets adjusted, which forces a rewrite.
     */
    private void distributeWidth(CellSpan cell, int cellColumnIndex, int minTotalWidth, int maxTotalWidth, int totalPreferredWidth, int fixedTotalPercent) {
        int fixedPctCount = 0;
        for (int i = 0; i < cell.getSpan(); i++) {
            ColumnSpan column = getColumns().get(cellColumnIndex + i);
            WidthSpec width = column.getWidth();
            if (width.isPercent()) {
                fixedPctCount = allocateWidth(width, fixedPctCount, cell.getMinContentWidth(), fixedTotalPercent);
            } else {
                if (compatMode) {
                    int minRest = minTotalWidth - width.getMinWidth();
                    int maxRest = maxTotalWidth - width.getContentWidth();
                    // For example, a column with content 1000 and min 500, with a cell minimum of
                    // 3000, min total 1000 and max total 2000, gives (3000000 + 500000 - 500000) /
                    // 2000 = 1500.
                    width.setContentWidth(MathUtil.roundDiv(width.getContentWidth() * cell.getMinContentWidth() + width.getMinWidth() * maxRest - minRest * width.getContentWidth(), maxTotalWidth));
                } else {
                    adjusted = true;
                    // For example, a requested width of 1000 out of 4000 with a cell minimum of
                    // 3000 gives 750, which is then raised to the column's minimum if that is
                    // larger.
                    int v = MathUtil.roundDiv(cell.getMinContentWidth() * width.getRequestedWidth(), totalPreferredWidth);
                    width.setContentWidth(Math.max(width.getMinWidth(), v));
                }

            }
        }
    }

    /**
     * span holds the cell's minimum content width, and totalPreferredWidth holds the capped
     * percent total. The running percent is clipped at 5000; for example, 4000 plus 1500 lets only
     * 1000 count. The return value is the updated running total.
     */
    private static int allocateWidth(WidthSpec width, int fixedPctCount, int span, int totalPreferredWidth) {
        int val = width.getPercent();
        if (fixedPctCount + val >= 5000) {
            val = 5000 - fixedPctCount;
            fixedPctCount = 5000;
        } else {
            fixedPctCount += val;
        }
        int w = MathUtil.roundDiv(span * val, totalPreferredWidth);
        width.setContentWidth(Math.max(width.getMinWidth(), w));
        return fixedPctCount;
    }

    /**
     * Scales preferred widths across the whole list, not content widths, so rounding is corrected
     * afterwards.
     */
    static void scaleWidths(ColumnList columns, int totalPreferredWidth, int minTotalWidth, int widthPct) {
        scaleColumns(columns, 0, columns.size(), totalPreferredWidth, minTotalWidth, widthPct, false);
    }

    /**
     * Every column gets its minimum plus a share of (target minus total minimum) in proportion to
     * its preferred-over-minimum. For example, extras of 1000 and 500 out of 1500, against 1500
     * free, give shares of 1000 and 500. A total of zero or less hands out nothing and divides by
     * 1. Only preferred-width scaling corrects rounding drift.
     */
    private static void scaleColumns(ColumnList columnSpan, int firstColumn, int columnCount, int totalPreferredWidth, int minTotalWidth, int widthPct, boolean isPctScale) {
        int availableSpacePct = Math.max(0, widthPct - minTotalWidth);

        if (totalPreferredWidth <= 0) {
            availableSpacePct = 0;
            totalPreferredWidth = 1;
        }

        int[] remainders = new int[columnCount];
        int allocatedSpace = 0;

        for (int i = 0; i < columnCount; i++) {
            ColumnSpan column = columnSpan.get(firstColumn + i);
            WidthSpec width = column.getWidth();
            int preferredExtra = Math.max(0, width.getPreferred() - width.getMinWidth());
            int share = MathUtil.roundDiv(preferredExtra * availableSpacePct, totalPreferredWidth);
            remainders[i] = MathUtil.roundingSign(preferredExtra * availableSpacePct, totalPreferredWidth);
            if (isPctScale) {
                width.setContentWidth(width.getMinWidth() + share);
            } else {
                width.setPreferred(width.getMinWidth() + share);
            }
            allocatedSpace += share;
        }

        if (!isPctScale) {
            // Use the rounding remainders to correct the total.
            redistribute(columnSpan, remainders, allocatedSpace - availableSpacePct);
        }
    }

    /**
     * A missing width or an auto width gives 0, which isAutoWidth treats as an auto-width table. A
     * percent width is taken as whole percent of the container; for example, 50 of 9000 gives
     * 4500. It needs hasPercentContainer, or it throws.
     */
    static int getTableWidthFromDocument(Table table) throws Exception {
        Length preferredWidth = table.buildChildMarkup().getTableProperties().getPreferredWidth();
        if (preferredWidth == null)
            return 0;

        int width;

        switch (preferredWidth.getType()) {
            case 1: // auto
                width = 0;
                break;
            case 2: // percentage
                if (!hasPercentContainer(table)) {
                    throw new LayoutException("Cannot determine container width for a table with table width in percents.");
                }

                width = MathUtil.roundDiv(CellUtil.getContainerWidth(table) * preferredWidth.getValue(), 100);
                break;
            case 3: // twips
                width = preferredWidth.getValue();
                break;
            default:
                throw new IllegalStateException("Unexpected preferred width type.");
        }

        return width;
    }

    /**
     * For a nested table, the outer table (the ancestor of type 5) must have a column list in
     * state 3. For a top-level table, a container parent of type 19 gives false. Otherwise it is
     * true unless findContainer finds a container with a fixed width.
     */
    private static boolean hasPercentContainer(Table table) throws Exception {
        if (table.isNested()) {
            Table table2 = (Table) table.getAncestorByType(5);
            ColumnList columns = table2.getSettings().getColumnList();
            return columns != null && columns.getState() == 3;
        } else {
            if (table.getContainerParent().getNodeType() == 19)
                return false;

            ElementNode container = findContainer(table);
            return (container == null || !isContainerFixed(container));
        }
    }

    /**
     * Climbs owner nodes as long as each one is of node type 5. The result is kept only when the
     * node reached is of type 8; any other result is returned as null.
     */
    private static ElementNode findContainer(Table table) {
        ContainerNode ca = table;
        do {
            ca = ((Table) ca).buildChildMarkup().getParentInfo().getOwnerNode();
        } while (ca != null && ca.getNodeType() == 5);

        if (ca == null || ca.getNodeType() != 8) {
            ca = null;
        }

        return (ElementNode) ca;
    }

    private static boolean isContainerFixed(ElementNode ca) throws Exception {
        return ca.getProperties(1).isFixedWidth();
    }


    /**
     * Does nothing when the target is 0 (auto width) or already matches the preferred total. It
     * scales proportionally up when the preferred total is smaller. When it is larger, only the
     * room above the minimums is shrunk, and nothing happens if there is no such room.
     */
    private static void adjustWidths(ColumnList columns, int preferredWidth, int minTotalWidth, int widthPct) {
        if (widthPct == 0) {
            return;
        }

        if (preferredWidth == widthPct) {
            return;
        }

        if (preferredWidth < widthPct) {
            scaleWidthsBy(columns, widthPct, preferredWidth, null);
        } else {
            int availablePct = preferredWidth - minTotalWidth;
            if (availablePct <= 0) {
                // Nothing to do if there's no expansion possible.
                return;
            }

            scaleWidths(columns, availablePct, minTotalWidth, widthPct);
        }
    }

    /**
     * Each column whose locked entry is absent or 0 gets preferred * target / current. For
     * example, 1000 and 2000 scaled from 3000 to 4500 become 1500 and 3000. The recorded rounding
     * signs then pull the sum back toward the target.
     */
    static void scaleWidthsBy(ColumnList columns, int widthPct, int preferredWidth, int[] locked) {
        if (locked != null && locked.length != columns.size()) {
            throw new IllegalArgumentException("Parameter lengths do not match.");
        }

        int[] remainders = new int[columns.size()];
        int allocatedSpace = 0;
        for (int i = 0; i < columns.size(); i++) {
            if (locked != null && locked[i] != 0)
                continue;

            WidthSpec width = columns.get(i).getWidth();
            int share = MathUtil.roundDiv(width.getPreferred() * widthPct, preferredWidth);
            remainders[i] = MathUtil.roundingSign(width.getPreferred() * widthPct, preferredWidth);
            width.setPreferred(share);
            allocatedSpace += share;
        }

        // Use the rounding remainders to correct the total.
        redistribute(columns, remainders, allocatedSpace - widthPct);
    }

    /**
     * Each column whose recorded rounding sign equals the step direction moves one unit, until the
     * excess is used up. A column is moved at most once, so any excess beyond the count of
     * matching columns stays.
     */
    private static void redistribute(ColumnList columns, int[] remainders, int excess) {
        int d = excess;
        int inc = d > 0 ? -1 : 1;
        for (int i = 0; i < remainders.length && d != 0; i++) {
            if (remainders[i] == inc) {
                columns.get(i).getWidth().setPreferred(columns.get(i).getWidth().getPreferred() + inc);
                d += inc;
            }
        }
    }

    /**
     * The columns up to lastFixedColumn get tableWidth * percent / fixedWidthSum. For example,
     * 9000 with 2500 of 5000 gives 4500. A column at or below its minimum is pinned there and
     * taken out of the scalable count. When any column was pinned or pinned past the cap, the
     * overshoot is removed by shrinkColumns; otherwise only rounding is corrected.
     */
    private static void growColumns(ColumnList columns, int fixedWidthSum, int tableWidth, int lastFixedColumn, int totalPreferredFixedWidth) {
        int availableForFixedColumns = totalPreferredFixedWidth;
        int[] remainders = new int[lastFixedColumn + 1];

        int actualUsedSpace = 0;
        int scalableColumnCount = remainders.length;
        for (int i = 0; i <= lastFixedColumn; i++) {
            WidthSpec width = columns.get(i).getWidth();
            int m = MathUtil.roundDiv(tableWidth * width.getPercent(), fixedWidthSum);
            int n = MathUtil.roundingSign(tableWidth * width.getPercent(), fixedWidthSum);
            if (m <= width.getMinWidth()) {
                // actualUsedSpace is used only as a flag that some column was pinned.
                actualUsedSpace += width.getMinWidth() - m;
                m = width.getMinWidth();
                scalableColumnCount -= 1;
                n = 0;
            }
            availableForFixedColumns += m;
            width.setPreferred(m);
            remainders[i] = n;
        }

        int excess = availableForFixedColumns - tableWidth;
        if (0 < actualUsedSpace || 0 < totalPreferredFixedWidth) {
            shrinkColumns(columns, lastFixedColumn, scalableColumnCount, excess);
        } else {
            // Use the rounding remainders to correct the total.
            redistribute(columns, remainders, excess);
        }

    }

    /**
     * Spreads the excess evenly over the unpinned columns, and the first remainder-many columns
     * take one extra unit. For example, 7 over 3 columns takes 3, 2 and 2. A column that would
     * drop to its minimum is pinned there, and what it could not absorb is carried to the next
     * column. Rounds repeat while excess and scalable columns remain.
     */
    private static void shrinkColumns(ColumnList columns, int lastFixedColumn, int scalableColumnCount, int excess) {
        int leftoverExcess = excess;
        while (leftoverExcess > 0 && scalableColumnCount > 0) {
            int perColumnExcess = leftoverExcess / scalableColumnCount;
            int excessRemainder = leftoverExcess % scalableColumnCount;
            leftoverExcess = 0;
            for (int i = 0; i <= lastFixedColumn; i++) {
                WidthSpec width = columns.get(i).getWidth();
                // don't touch those established minimum width columns.
                if (width.getPreferred() == width.getMinWidth())
                    continue;

                int r = excessRemainder > 0 ? 1 : 0;
                excessRemainder = excessRemainder - r;
                int d = width.getPreferred() - perColumnExcess - r - leftoverExcess;
                if (d <= width.getMinWidth()) {
                    leftoverExcess = width.getMinWidth() - d;
                    d = width.getMinWidth();
                    scalableColumnCount -= 1;
                } else {
                    leftoverExcess = 0;
                }
                width.setPreferred(d);
            }
        }
    }

    private void finalizeRowSpans() {
        // markMergedCells is not run: it marked every column that a cell fits (each column of a plain
        // table), so trimSpanCells took every span to 0 and removeMerged emptied the columns. Cells
        // merged across reach the layout as one span (RowLayout).
        for (RowLayout row : this.rows) {
            int currentColumn = 0;
            // Leading grids also need to be trimmed for merged cells.
            if (row.getGridBefore().getSpan() > 0) {
                currentColumn = trimSpanCells(row.getGridBefore(), currentColumn);
            }
            for (CellSpan cell : row.getCells()) {
                currentColumn = trimSpanCells(cell, currentColumn);
            }
        }
        getColumns().removeMerged();
    }

    /**
     * Starts each row after its gridBefore entries and flags a column as merged when its count
     * equals the span of the cell that starts there.
     */
    private void markMergedCells() {
        for (RowLayout rowLayout : this.rows) {
            int cellColumn = getColumns().skipSpans(0, rowLayout.getGridBefore().getSpan());
            for (CellSpan cell : rowLayout.getCells()) {
                ColumnSpan column = getColumns().get(cellColumn);
                if (column.getCount() == cell.getSpan())
                    column.setMerged(true);
                cellColumn = getColumns().skipSpans(cellColumn, cell.getSpan());
            }
        }
    }

    /**
     * The walk uses the span as it was on entry, so shrinking the cell does not shorten it. The
     * return value is the index just past the last column the cell covers.
     */
    private int trimSpanCells(CellSpan cell, int currentColumn) {
        int spanCount = cell.getSpan();
        int totalColumns = 0;
        int cellColumn = currentColumn;

        while (totalColumns < spanCount) {
            ColumnSpan column = getColumns().get(cellColumn);

            totalColumns += column.getCount();
            if (column.isMerged()) {
                cell.setSpan(cell.getSpan() - column.getCount());
            }
            cellColumn++;
        }

        return cellColumn;
    }

    /**
     * Converts each span from grid columns into a count of column entries. For example, a span of
     * 3 over entries with counts 1 and 2 loses 0 + 1 and becomes 2. The list's multi-column
     * entries are split after every row is converted.
     */
    private void trimColumnSpans() {
        for (RowLayout row : rows) {
            // leading grids need to be trimmed.
            int currentColumn = trimSpanWidth(row.getGridBefore(), 0);
            for (CellSpan cell : row.getCells()) {
                currentColumn = trimSpanWidth(cell, currentColumn);
            }
        }
        getColumns().splitMultiSpans();
    }

    private int trimSpanWidth(CellSpan cell, int currentColumn) {
        int totalSpanningColumns = 0;
        int totalExcessiveColumns = 0;

        while (totalSpanningColumns < cell.getSpan()) {
            ColumnSpan column = getColumns().get(currentColumn);
            totalSpanningColumns += column.getCount();
            totalExcessiveColumns += (column.getCount() - 1);
            currentColumn++;
        }

        if (totalExcessiveColumns > 0) {
            // Excessive cells found! need to trim the cellsSpanCount.
            cell.setSpan(cell.getSpan() - totalExcessiveColumns);
        }
        return currentColumn;
    }

    /**
     * A single-entry cell raises its column's content width to the cell's minimum content whenever
     * the column's minimum is below it.
     */
    private void propagateMinWidths() {
        for (RowLayout row : rows) {
            int cellColumn = row.getGridBefore().getSpan();
            for (CellSpan cell : row.getCells()) {
                // Spans with more than one column do not contribute to min width; it gets spread over instead.
                if (cell.getSpan() == 1) {
                    ColumnSpan targetColumn = getColumns().get(cellColumn);
                    if (targetColumn.getWidth().getMinWidth() < cell.getMinContentWidth())
                        targetColumn.getWidth().setContentWidth(cell.getMinContentWidth());
                }
                cellColumn += cell.getSpan();
            }
        }
    }

    /**
     * Entries not used by a row's gridBefore or cells become its gridAfter. If a cell lies in that
     * area, gridOverflow is set and the width stays 0; otherwise the width is the sum of those
     * entries. A negative remainder gives span 0.
     */
    private void computeGridAfter() {
        for (RowLayout row : this.rows) {
            int totalColumns = row.getGridBefore().getSpan();
            for (CellSpan cell : row.getCells())
                totalColumns += cell.getSpan();

            int remaining = getColumns().size() - totalColumns;
            int gridAfterWidth = 0;
            if (remaining > 0) {
                // check if there are cells in the area.
                if (getColumns().countCells(totalColumns, remaining) > 0) {
                    gridOverflow = true;
                } else {
                    gridAfterWidth = getColumns().sumWidths(totalColumns, remaining);
                }
            }
            row.getGridAfter().setSpan(Math.max(0, remaining));
            row.getGridAfter().setPreferredWidth(Length.fromTwips(gridAfterWidth));
        }
    }

    /**
     * Pairs this.rows with the table's rows by index. For each row it writes gridBefore, resolves
     * cell merging, then writes each cell's summed width under 3010, its span and, for a relative
     * width, the computed preferred width. The row's gridAfter follows. The column grid is stored
     * under 5103, and state 3 then lets canLayoutTable accept the table again.
     */
    private void writeLayoutToDocument(Table table) {
        NodeCollection rows = table.getRows();

        int rowIndex = 0;
        for (RowLayout rowLayout : this.rows) {
            FieldNode currentRow = (FieldNode) rows.getNodeAt(rowIndex);
            rowIndex++;

            writeGridBefore(rowLayout.getGridBefore().getSpan(), currentRow.getProps());
            resolveVerticalMerge(currentRow);

            NodeCollection cells = currentRow.getRanges();
            int cellIndex = 0;
            int cellColumn = rowLayout.getGridBefore().getSpan();
            for (CellSpan cell : rowLayout.getCells()) {
                TableCell sortCell = (TableCell) cells.getNodeAt(cellIndex);
                cellIndex++;
                // The width is the sum of the column entries from the cell's start for its span.
                int cellWidth = getColumns().sumWidths(cellColumn, cell.getSpan());
                sortCell.getState().setAttr(3010, Integer.valueOf(cellWidth));
                sortCell.getState().setGridSpan(cell.getSpan());
                if (sortCell.getState().getWidthInfo().isRelative()) {
                    sortCell.getState().setPreferredWidth(cell.getPreferredWidth());
                }
                cellColumn += cell.getSpan();
            }

            writeCellSpan(rowLayout.getGridAfter(), currentRow.getProps());
        }

        table.getSettings().setAttr(5103, getColumns().toGrid());
        getColumns().setState(3);
    }

    /**
     * Orphan continuations are normalised first. The backward loop means removing a cell does not
     * shift the cells still to be visited. A restart becomes none and a continuation is removed.
     */
    private static void resolveVerticalMerge(FieldNode row) {
        resolveMergeState(row);

        for (int i = row.getRanges().getCount() - 1; i >= 0; i--) {
            TableCell cell = row.getRanges().get(i);
            switch (cell.getState().getMergeType()) {
                case 1: // restart
                    cell.getState().setMergeType(0);
                    break;
                case 2: // continuation
                    cell.remove();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A continuation (2) with no restart since the last none becomes none, and a chain of
     * continuations after a restart is kept. For example, [2, 1, 2, 0, 2] becomes [0, 1, 2, 0, 0].
     * Any other merge type throws.
     */
    private static void resolveMergeState(FieldNode row) {
        int state = 0;
        for (TableCell cell : row.getRanges()) {
            CellProperties props = cell.getState();
            switch (props.getMergeType()) {
                case 0: // none
                    state = 0;
                    break;
                case 1: // restart
                    state = 1;
                    break;
                case 2: // continuation
                    if (state == 0) {
                        props.setMergeType(0);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected cell merge type.");
            }
        }

    }

    /**
     * A positive leading width writes both width and count. Otherwise each key is reset only if it
     * is not already 0, which avoids needless writes.
     */
    private void writeGridBefore(int gridCount, Config mainProps) {
        int gridBeforeWidth = 0;
        if (gridCount > 0) {
            gridBeforeWidth = getColumns().sumWidths(0, gridCount);
        }

        if (gridBeforeWidth > 0) {
            mainProps.setInt(4250, gridBeforeWidth);
            mainProps.setInt(5104, gridCount);
        } else {
            if (mainProps.getGridBeforeCount() != 0)
                mainProps.setInt(5104, 0);

            if (mainProps.getGridBeforeWidth() != 0)
                mainProps.setInt(4250, 0);
        }
    }

    /**
     * The width comes from the twips set by computeGridAfter, and a positive width always stores a
     * count of at least 1.
     */
    private void writeCellSpan(CellSpan cell, Config mainProps) {
        int cellSpan = cell.getPreferredWidth().getTwips();
        if (cellSpan > 0) {
            mainProps.setInt(4260, cellSpan);
            mainProps.setInt(5105, Math.max(1, cell.getSpan()));
        } else {
            if (mainProps.getGridAfterCount() != 0)
                mainProps.setInt(5105, 0);

            if (mainProps.getGridAfterWidth() != 0)
                mainProps.setInt(4260, 0);
        }
    }

    /**
     * Only for an auto-width table with a percent cell: records the smallest table width at which
     * the cell's minimum content fits its percent share. For example, a minimum of 1000 at 2500
     * gives 2000. finalizeWidths uses the largest value as the target.
     */
    private void updateMinPreferredWidth(CellSpan cell) {
        if (isAutoWidth() && cell.getPreferredWidth().isPercent()) {
            int preferredMinWidth = cell.getMinContentWidth() * 5000 / cell.getPreferredWidth().getValue();
            if (minPreferredWidth < preferredMinWidth)
                minPreferredWidth = preferredMinWidth;
        }
    }

    /**
     * Holds one entry per table row in document order; buildGridFromCellWidths and
     * writeLayoutToDocument both pair rows by this index.
     */
    private ArrayList<RowLayout> rows;
    private ColumnList columns;
    /**
     * Holds the number of grid columns consumed so far in the row being laid out. It is reset per
     * row and used as the start position for grid estimates.
     */
    private int accumulatedWidth;
    /**
     * Cursor into columns for the current row; it is reset per row and advanced as cells close
     * their spans.
     */
    private int columnIndex;
    private boolean compatMode;
    /**
     * Holds the grid count of the widest row, which sets how many grid columns a tail span must
     * reach.
     */
    private int gridColumns;
    private int tableWidth;
    private boolean autoResize;
    private boolean fixedLayout;
    private TableGrid grid;
    private int minPreferredWidth;
    private boolean adjusted;
    /**
     * A gridAfter width still waiting to be applied by the next tail span; assignRemainingWidth
     * clears it.
     */
    private int trailingWidth;
    private boolean hasZeroWidth;
    private boolean gridOverflow;
    private boolean hasRows;

    private ColumnList getColumns() {
        return columns;
    }

    /**
     * True once the cursor has moved past the last column span, which is when new spans must be
     * appended rather than split.
     */
    private boolean isColumnsExhausted() {
        return getColumns().size() <= columnIndex;
    }

    private boolean isFixedLayout() {
        return fixedLayout;
    }

    /**
     * The floor for new column widths and for the minimum of a cell that spans several columns: 1
     * in fixed layout, 5 otherwise.
     */
    private int defaultMinWidth() {
        return isFixedLayout() ? 1 : 5;
    }

    /**
     * Any flag raised during layout forces a rewrite, and so does autoResize, which is true for
     * every file format except 30.
     */
    private boolean needsRewrite() {
        boolean mustRewrite = adjusted || hasZeroWidth || gridOverflow || hasRows;
        return autoResize || mustRewrite;
    }

    /**
     * A table width of 0 comes from an auto or missing preferred width.
     */
    private boolean isAutoWidth() {
        return getTableWidth() == 0;
    }

    private int getTableWidth() {
        return tableWidth;
    }

    private int getGridColumns() {
        return gridColumns;
    }

    private TableGrid getGrid() {
        return grid;
    }

    private int getMinPreferredWidth() {
        return minPreferredWidth;
    }
}
