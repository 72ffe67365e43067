/*
 * Computes automatic column widths for a table and writes each cell's width in twips.
 * calculateWidths first runs a one-time measuring pass. That pass builds one ColumnInfo per grid
 * column and measures each cell's min/max content range, laying out tables found inside cells
 * through their own nested TableLayout. It then folds cells that span several columns into the
 * columns they cover and totals the table's own WidthRange. For auto-fit tables it then takes the
 * width the container allows, picks a target width, shares it among the columns by their effective
 * width type, shrinks columns when the target is overrun, rounds the results and stores them on
 * the cells. The steps communicate only through instance fields, so they must run in the order
 * calculateWidths and initialize call them.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.ListUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * One instance holds the working state for one table. The counters and sums below are filled by
 * one distributeWidths run. The per-cell and per-column data comes from the first initialize call
 * only.
 */
class TableLayout {
   private Table table;
   private ColumnInfo[] columns;
   /**
    * Stays true until initialize has measured once; later calls reuse columns and widthRange as
    * they stand.
    */
   private boolean layoutPending = true;
   /**
    * Content width of the table's container less the table's left indent.
    */
   private double maxAvailableWidth;
   /**
    * specifiedWidth raised to the table's minimum width; distributeWidths shares this out.
    */
   private double targetWidth;
   private double specifiedWidth;
   /**
    * Width not yet given to any column after the table inset is taken off; a negative value means
    * the columns overrun the target and triggers the shrink steps.
    */
   private double remainingWidth;
   /**
    * fixedCount and fixedMinSum/fixedMaxSum tally effective type 1 columns, which
    * distributeRelative handles through isAuto. relativeCount and relativeMaxSum tally type 3
    * columns, which distributeAuto handles through isPoints.
    */
   private int fixedCount;
   private int relativeCount;
   private int percentCount;
   private double fixedMinSum;
   private double fixedMaxSum;
   private double relativeMaxSum;
   private double percentSum;
   private WidthRange widthRange;
   /**
    * Smallest table max width that lets each percent-sized spanning cell reach its required width;
    * raised in distributePercentWidth.
    */
   private double percentFloor;
   private LineWidthCalculator textMeasurer;
   private ArrayList spans;
   /**
    * lastCell is the cell that last set a column's points preference, widestCell the cell that
    * last raised a column's content max; processCells compares them to decide whether to drop a
    * points preference.
    */
   private TableCell lastCell;
   private TableCell widestCell;
   private boolean hasPercentWidth;
   /**
    * Nested instances only measure; the outermost instance builds the nested tables afterwards.
    */
   private boolean isNested;
   private ArrayList nestedTables;

   /**
    * Requires the table to already have a parent, because computeAvailableWidth reads the parent
    * container; otherwise an IllegalStateException is thrown before any field is set.
    */
   TableLayout(Table table) {
      if(table.getParentNode() == null) {
         throw new IllegalStateException("The table must be in the document tree before it can be updated.");
      } else {
         this.table = table;
      }
   }

   /**
    * Used by accumulateWidth for a table found inside a cell, so that instance skips
    * finishNestedTables.
    */
   private TableLayout(Table table, boolean isNested) {
      this(table);
      this.isNested = isNested;
   }

   /**
    * Returns the table's min/max width including its inset, which an enclosing layout adds into
    * its cell's range. When the table is not auto-fit only the measuring pass runs and no cell
    * widths are written.
    */
   WidthRange calculateWidths() throws Exception {
      this.initialize();
      if(this.table.isAutoFit()) {
         this.computeAvailableWidth();
         this.computeTargetWidth();
         this.distributeWidths();
         this.applyCellWidths();
      }

      if(!this.isNested) {
         this.finishNestedTables();
      }

      return this.widthRange;
   }

   /**
    * The order matters: distributeSpans needs the per-column ranges from processCells, and
    * computeTableWidth needs the span-adjusted ranges and the percentFloor set while spans are
    * distributed.
    */
   private void initialize() throws Exception {
      if(this.layoutPending) {
         this.resetState();
         this.processCells();
         this.distributeSpans();
         this.computeTableWidth();
         this.layoutPending = false;
      }

   }

   /**
    * Replaces the per-pass collections and counters and creates one fresh ColumnInfo for each
    * column the table reports.
    */
   private void resetState() {
      this.textMeasurer = new LineWidthCalculator();
      this.spans = new ArrayList();
      this.nestedTables = new ArrayList();
      this.lastCell = null;
      this.widestCell = null;
      this.hasPercentWidth = false;
      this.widthRange = new WidthRange();
      this.fixedCount = 0;
      this.relativeCount = 0;
      this.percentCount = 0;
      this.columns = new ColumnInfo[this.table.getColumnCount()];

      for(int i = 0; i < this.columns.length; ++i) {
         this.columns[i] = new ColumnInfo();
      }

   }

   /**
    * Walks column by column, then down the rows, so the check after the inner loop sees every cell
    * of one column. Cells with vertical merge code 2 are skipped. Horizontal merge code 0 is
    * measured into its column. Code 1 is counted and either deferred as a span (span above 1) or
    * measured directly. Code 2 adds nothing.
    */
   private void processCells() throws Exception {
      for(int columnIndex = 0; columnIndex < this.columns.length; ++columnIndex) {
         ColumnInfo column = this.columns[columnIndex];

         for(int rowIndex = 0; rowIndex < this.table.getRows().getCount(); ++rowIndex) {
            TableCell cell = this.table.getCell(columnIndex, rowIndex);
            if(cell != null) {
               InlineBox format = cell.getBorders();
               if(format.getVerticalMerge() != 2) {
                  switch(format.getHorizontalMerge()) {
                  case 0:
                     column.countCell();
                     this.applyCellWidth(cell, column);
                     break;
                  case 1:
                     column.countCell();
                     if(CellUtil.getColumnSpan(cell) > 1) {
                        this.addSpanningCell(cell, columnIndex);
                     } else {
                        this.applyCellWidth(cell, column);
                     }
                  case 2:
                     break;
                  default:
                     throw new IllegalStateException("Unknown cell merge.");
                  }
               }
            }
         }

         // If a points preference is smaller than the column's content max and the cell that set
         // it is not the widest cell, the preference is dropped to auto. Example: cell A sets 72pt
         // and cell B, with content max 100, is widest, so the column becomes auto.
         if(column.getPreferredWidth().isPoints() && column.getContentRange().getMax() > column.getPreferredWidth().getValue() && this.lastCell != this.widestCell) {
            column.setPreferredWidth(Length.AUTO);
            this.lastCell = null;
         }

         // Keeps the invariant max ≥ min for the column's content range.
         column.getContentRange().setMax(Math.max(column.getContentRange().getMin(), column.getContentRange().getMax()));
      }

   }

   /**
    * Remembers the cell and the column its span starts at, for distributeSpans.
    */
   private void addSpanningCell(TableCell cell, int columnIndex) {
      ListUtil.add(this.spans, new SpanEntry(cell, columnIndex));
   }

   /**
    * widestCell is chosen before the cell's range is merged, so it marks a cell whose max beat the
    * column's previous max. A percent preference keeps the largest percent seen. A points
    * preference applies only while the column has no percent preference, includes left and right
    * padding and is only ever raised. Example: 100pt plus 5.4pt on each side gives 110.8,
    * replacing a 90pt preference. Other types leave the column's preference alone.
    */
   private void applyCellWidth(TableCell cell, ColumnInfo column) throws Exception {
      WidthRange range = this.measureCell(cell);
      if(range.getMax() > column.getContentRange().getMax()) {
         this.widestCell = cell;
      }

      column.getContentRange().include(range);
      Length preferred = cell.getBorders().getPreferredWidth();
      double width;
      switch(preferred.getType()) {
      case 2:
         this.hasPercentWidth = true;
         if(preferred.hasValue() && (!column.getPreferredWidth().isPercent() || preferred.getValue() > column.getPreferredWidth().getValue())) {
            column.setPreferredWidth(Length.fromPercent(preferred.getValue()));
         }
         break;
      case 3:
         if(preferred.hasValue() && !column.getPreferredWidth().isPercent()) {
            width = preferred.getValue() + cell.getBorders().getLeftPadding() + cell.getBorders().getRightPadding();
            if(column.getPreferredWidth().isPoints()) {
               if(width > column.getPreferredWidth().getValue() || width > column.getPreferredWidth().getValue() && cell == this.widestCell) {
                  column.setPreferredWidth(Length.fromPoints(width));
                  this.lastCell = cell;
               }
            } else {
               column.setPreferredWidth(Length.fromPoints(width));
               this.lastCell = cell;
            }
         }
      }

   }

   /**
    * Each spanning cell, in sorted order, gets a fresh SpanState. Its required range is the
    * measured content plus one cell spacing, and consumeSpanColumns subtracts one spacing per
    * covered column. Example: min 100, span 3, spacing 2 gives 102, then 96, so the columns need
    * not cover the spacing between them.
    */
   private void distributeSpans() throws Exception {
      this.sortSpans();

      for(int i = 0; i < this.spans.size(); ++i) {
         SpanState state = new SpanState();
         SpanEntry entry = (SpanEntry)this.spans.get(i);
         TableCell cell = entry.getCell();
         state.setRemaining(entry.getColumnSpan());
         state.setFirstColumn(entry.getFirstColumn());
         state.setColumn(state.getFirstColumn());
         state.setPreferredWidth(cell.getBorders().getPreferredWidth());
         // A preference without a value is handled as auto by the steps below.
         if(!state.getPreferredWidth().hasValue()) {
            state.setPreferredWidth(Length.AUTO);
         }

         state.setRequiredRange(this.measureCell(cell));
         state.getRequiredRange().setMin(state.getRequiredRange().getMin() + this.table.getCellSpacing());
         state.getRequiredRange().setMax(state.getRequiredRange().getMax() + this.table.getCellSpacing());
         state.setColumnsRange(new WidthRange());
         this.consumeSpanColumns(state);
         this.distributePercentWidth(state);
         this.distributeMinWidth(state);
         this.distributeMaxWidth(state);
      }

   }

   /**
    * Clears percentFloor before the spans raise it again and lets each column prepare for the span
    * pass. The processing order comes from SpanComparator.
    */
   private void sortSpans() {
      this.percentFloor = 0.0D;
      Collections.sort(this.spans, new SpanComparator());

      for(int i = 0; i < this.columns.length; ++i) {
         this.columns[i].beginSpanPass();
      }

   }

   /**
    * Walks from the first column until the span is used up or the table edge is reached. It
    * classifies the covered columns and sums their width ranges. Afterwards state.getColumn() is
    * one past the last covered column, so the later steps loop over [firstColumn, column). A
    * points type without a value is treated like auto, and such columns get an auto effective
    * width.
    */
   private void consumeSpanColumns(SpanState state) {
      while(state.getColumn() < this.columns.length && state.getRemaining() > 0) {
         ColumnInfo column = this.columns[state.getColumn()];
         switch(column.getPreferredWidth().getType()) {
         case 1:
            state.setHasAuto(true);
            state.setAllPoints(false);
            state.setAllPercent(false);
            column.setEffectiveWidth(Length.AUTO);
            break;
         case 2:
            state.setPercentSum(state.getPercentSum() + column.getPreferredWidth().getValue());
            state.setAllPoints(false);
            break;
         case 3:
            if(column.getPreferredWidth().hasValue()) {
               state.setPointsSum(state.getPointsSum() + column.getPreferredWidth().getValue());
               state.setAllPercent(false);
            } else {
               state.setHasAuto(true);
               state.setAllPoints(false);
               state.setAllPercent(false);
               column.setEffectiveWidth(Length.AUTO);
            }
            break;
         default:
            throw new IllegalStateException("Unknown length type.");
         }

         state.getColumnsRange().setMin(state.getColumnsRange().getMin() + column.getWidthRange().getMin());
         state.getColumnsRange().setMax(state.getColumnsRange().getMax() + column.getWidthRange().getMax());
         state.getRequiredRange().setMin(state.getRequiredRange().getMin() - this.table.getCellSpacing());
         state.getRequiredRange().setMax(state.getRequiredRange().getMax() - this.table.getCellSpacing());
         state.setRemaining(state.getRemaining() - 1);
         state.setColumn(state.getColumn() + 1);
      }

   }

   /**
    * Only for a cell that prefers a percent. If the covered columns already claim more percent, or
    * any is auto, the cell's preference drops to auto and distributeMaxWidth treats it as a plain
    * cell. Otherwise the leftover percent is split among the non-percent columns by their max
    * widths, truncated to whole percents, with the truncation carried forward. Example: cell 50%,
    * columns already 20%, two columns with max 100 and 50: the first gets (int)(30·100/150)=20,
    * the second (int)(10·50/50)=10.
    */
   private void distributePercentWidth(SpanState state) {
      if(state.getPreferredWidth().isPercent()) {
         if(state.getPercentSum() > state.getPreferredWidth().getValue() || state.hasAuto()) {
            state.setPreferredWidth(Length.AUTO);
            return;
         }

         double required = Math.max(state.getColumnsRange().getMax(), state.getRequiredRange().getMax());
         // Table width at which the cell's percent covers its need, e.g. a required 150 at 30%
         // gives 500.
         this.percentFloor = Math.max(this.percentFloor, required * 100.0D / state.getPreferredWidth().getValue());
         double remainingPercent = state.getPreferredWidth().getValue() - state.getPercentSum();
         double maxSum = 0.0D;

         int index;
         ColumnInfo column;
         for(index = state.getFirstColumn(); index < state.getColumn(); ++index) {
            column = this.columns[index];
            if(!column.getPreferredWidth().isPercent()) {
               maxSum += column.getWidthRange().getMax();
            }
         }

         // The maxSum > 0 test stops before a division by zero once only zero-width columns
         // remain.
         for(index = state.getFirstColumn(); index < state.getColumn() && maxSum > 0.0D; ++index) {
            column = this.columns[index];
            if(!column.getPreferredWidth().isPercent()) {
               int percent = (int)(remainingPercent * column.getWidthRange().getMax() / maxSum);
               maxSum -= column.getWidthRange().getMax();
               remainingPercent -= (double)percent;
               if(percent > 0) {
                  column.setEffectiveWidth(Length.fromPercent((double)percent));
               } else {
                  column.setEffectiveWidth(Length.AUTO);
               }
            }
         }
      }

   }

   /**
    * Acts only when the cell needs more minimum width than its columns give. If every covered
    * column has a points preference, the need is split by those preferences, never below a
    * column's min. Since pointsSum and the need shrink as columns are taken, the last column takes
    * what is left. Example: need 120, preferences 30 and 90, mins 10: widths 30 then 90.
    */
   private void distributeMinWidth(SpanState state) {
      if(state.getRequiredRange().getMin() > state.getColumnsRange().getMin()) {
         double minSum;
         double share;
         int index;
         ColumnInfo column;
         double width;
         if(state.isAllPoints()) {
            for(index = state.getFirstColumn(); index < state.getColumn() && state.getPointsSum() > 0.0D; ++index) {
               column = this.columns[index];
               width = Math.max(column.getWidthRange().getMin(), state.getRequiredRange().getMin() * column.getPreferredWidth().getValue() / state.getPointsSum());
               state.setPointsSum(state.getPointsSum() - column.getPreferredWidth().getValue());
               state.getRequiredRange().setMin(state.getRequiredRange().getMin() - width);
               column.getWidthRange().setMin(width);
            }
         } else {
            minSum = state.getColumnsRange().getMin();
            double maxSum = state.getColumnsRange().getMax();

            for(index = state.getFirstColumn(); index < state.getColumn() && maxSum > 0.0D; ++index) {
               column = this.columns[index];
               if(column.getPreferredWidth().isPoints() && state.canUsePoints() && state.getPointsSum() <= state.getRequiredRange().getMin()) {
                  width = Math.max(column.getWidthRange().getMin(), column.getPreferredWidth().getValue());
                  state.setPointsSum(state.getPointsSum() - column.getPreferredWidth().getValue());
                  minSum -= column.getWidthRange().getMin();
                  maxSum -= column.getWidthRange().getMax();
                  state.getRequiredRange().setMin(state.getRequiredRange().getMin() - width);
                  column.getWidthRange().setMin(width);
               }
            }

            for(index = state.getFirstColumn(); index < state.getColumn() && minSum < state.getRequiredRange().getMin() && maxSum > 0.0D; ++index) {
               column = this.columns[index];
               if(!column.getPreferredWidth().isPoints() || !state.canUsePoints() || !(state.getPointsSum() <= state.getRequiredRange().getMin())) {
                  share = Math.min(Math.max(column.getWidthRange().getMin(), state.getRequiredRange().getMin() * column.getWidthRange().getMax() / maxSum), column.getWidthRange().getMin() + (state.getRequiredRange().getMin() - minSum));
                  minSum -= column.getWidthRange().getMin();
                  maxSum -= column.getWidthRange().getMax();
                  state.getRequiredRange().setMin(state.getRequiredRange().getMin() - share);
                  column.getWidthRange().setMin(share);
               }
            }
         }
      }

   }

   /**
    * For a non-percent cell whose max need exceeds its columns' total max, each column's max is
    * raised in proportion to its current max, and the last column takes the rest. Example: need
    * 300, columns 100 and 50: max(100, 300·100/150)=200, then max(50, 100·50/50)=100. Percent
    * cells only restore max ≥ min.
    */
   private void distributeMaxWidth(SpanState state) {
      if(!state.getPreferredWidth().isPercent()) {
         if(state.getRequiredRange().getMax() > state.getColumnsRange().getMax()) {
            for(int index = state.getFirstColumn(); index < state.getColumn() && state.getColumnsRange().getMax() > 0.0D; ++index) {
               ColumnInfo column = this.columns[index];
               double width = Math.max(column.getWidthRange().getMax(), state.getRequiredRange().getMax() * column.getWidthRange().getMax() / state.getColumnsRange().getMax());
               state.getColumnsRange().setMax(state.getColumnsRange().getMax() - column.getWidthRange().getMax());
               state.getRequiredRange().setMax(state.getRequiredRange().getMax() - width);
               column.getWidthRange().setMax(width);
            }
         }
      } else {
         for(int index = state.getFirstColumn(); index < state.getColumn(); ++index) {
            ColumnInfo column = this.columns[index];
            column.getContentRange().setMax(Math.max(column.getContentRange().getMin(), column.getContentRange().getMax()));
         }
      }

   }

   /**
    * Sums the column ranges into the table range. For each percent column it works out the table
    * width that lets the column's max fit its percent, clamping the percents used to 100 in total
    * and dividing by at least 1. Example: a column with max 60 at 20% needs 300.
    */
   private void computeTableWidth() throws Exception {
      double percentBasedMax = 0.0D;
      double otherMax = 0.0D;
      double percentLeft = 100.0D;

      double value;
      for(int i = 0; i < this.columns.length; ++i) {
         ColumnInfo column = this.columns[i];
         this.widthRange.setMin(this.widthRange.getMin() + column.getWidthRange().getMin());
         this.widthRange.setMax(this.widthRange.getMax() + column.getWidthRange().getMax());
         if(column.getEffectiveWidth().isPercent()) {
            value = Math.min(column.getEffectiveWidth().getValue(), percentLeft);
            double needed = column.getWidthRange().getMax() * 100.0D / Math.max(value, 1.0D);
            percentLeft -= value;
            percentBasedMax = Math.max(percentBasedMax, needed);
         } else {
            otherMax += column.getWidthRange().getMax();
         }
      }

      double extra;
      // Only when isAncestorFixed holds does the max also cover the non-percent columns inside the
      // leftover percent. Example: otherMax 200 with 80% left gives (20000+50)/80 = 250.625.
      if(this.isAncestorFixed()) {
         extra = (otherMax * 100.0D + 50.0D) / Math.max(percentLeft, 1.0D);
         this.widthRange.setMax(Math.max(this.widthRange.getMax(), extra));
         this.widthRange.setMax(Math.max(this.widthRange.getMax(), percentBasedMax));
      }

      this.widthRange.setMax(Math.max(this.widthRange.getMax(), this.percentFloor));
      // The table inset is added to both bounds after the percent checks, so those checks compare
      // column widths only.
      extra = CellUtil.getTableInset(this.table);
      this.widthRange.setMin(this.widthRange.getMin() + extra);
      this.widthRange.setMax(this.widthRange.getMax() + extra);
      // A valued points preference pins both bounds to max(min, preference).
      if(this.table.getPreferredWidth().isPoints() && this.table.getPreferredWidth().hasValue()) {
         this.widthRange.setMin(Math.max(this.widthRange.getMin(), this.table.getPreferredWidth().getValue()));
         this.widthRange.setMax(this.widthRange.getMin());
      }

      // Both bounds are capped at 1584 points, the same cap applyCellWidths uses.
      value = 1584.0D;
      this.widthRange.setMin(Math.min(this.widthRange.getMin(), value));
      this.widthRange.setMax(Math.min(this.widthRange.getMax(), value));
   }

   // Walks up through the enclosing cells while no width is fixed in points.
   private boolean isAncestorFixed() {
      // Starts true and stays true when the walk ends at a points width or finds no enclosing
      // cell; type 7 is the node type cast to TableCell. It turns false when a cell without a
      // points width encloses a percent table, spans several columns, or sits in an auto-width
      // table. Setting current to null before continue ends the walk.
      boolean fixed = true;
      Table current = this.table;

      while(current != null) {
         Length preferred = current.getPreferredWidth();
         if(preferred.isPoints()) {
            current = null;
         } else {
            ContainerNode node;
            // The search starts from current, so each iteration examines the next enclosing cell
            // up.
            for(node = current.getParentNode(); node != null && node.getNodeType() != 7; node = node.getParentNode()) {
               ;
            }

            current = null;
            if(node != null && node.getNodeType() == 7) {
               TableCell cell = (TableCell)node;
               if(!cell.getBorders().getPreferredWidth().isPoints()) {
                  if(preferred.isPercent()) {
                     fixed = false;
                     continue;
                  }

                  if(CellUtil.getColumnSpan(cell) > 1 || cell.getParentTable().getPreferredWidth().isAuto()) {
                     fixed = false;
                     continue;
                  }

                  current = cell.getParentTable();
               }
            }
         }
      }

      return fixed;
   }

   /**
    * Returns the width a container gives its content, chosen by node type. Type 3 uses the
    * narrowest text column of the section. Types 4 and 19 use the page flow's available width.
    * Type 7 uses the cell's width. Type 18 uses the shape's inner width, or the enclosing flow's
    * width when its text flow is code 2. Type 20 uses the page flow, switching to the body's last
    * section for footnote type 1 when the footnote position is 3. Any other type throws.
    */
   static double getContentWidth(NodeList2 container) {
      // The ancestor at level 2 supplies the page flow and section data for the cases below.
      ParagraphMarker marker = (ParagraphMarker)container.getAncestor(2);
      double width;
      switch(container.getNodeType()) {
      case 3:
         width = getColumnMinWidth(marker);
         break;
      case 4:
      case 19:
         width = marker.getPageFlow().getAvailableWidth();
         break;
      case 7:
         TableCell cell = (TableCell)container;
         width = cell.getBorders().getWidth();
         break;
      case 18:
         AutoShape shape = (AutoShape)container;
         TextInsets insets = new TextInsets(shape);
         NodeList2 content = null;
         if(insets.getFlow() == 2) {
            content = findContentChild(shape);
         }

         // The recursion happens only when an enclosing node of type 3 or 4 was found; otherwise
         // the shape's own width less its insets and any visible stroke is used.
         if(content != null) {
            width = getContentWidth(content);
         } else {
            width = shape.getWidth() - (insets.getLeft() + insets.getRight());
            ImageMapInfo stroke = shape.getStroke();
            if(stroke.isVisible()) {
               width -= stroke.getWidth();
            }

            width += Codes.convertToPoints(15);
         }
         break;
      case 20:
         Footnote footnote = (Footnote)container;
         boolean useLastSection = footnote.getFootnoteType() == 1 && marker.getPageFlow().getFootnoteSettings().getPosition() == 3;
         if(useLastSection) {
            marker = marker.getParentBody().getLastSection();
         }

         width = marker.getPageFlow().getAvailableWidth();
         break;
      default:
         throw new IllegalStateException("Unexpected table container.");
      }

      return width;
   }

   /**
    * Returns the nearest ancestor of type 3 or 4, or null when there is none.
    */
   private static NodeList2 findContentChild(ContainerNode node) {
      NodeList2 ancestor;
      for(ancestor = node.getParentNode(); ancestor != null && ancestor.getNodeType() != 3 && ancestor.getNodeType() != 4; ancestor = ancestor.getParentNode()) {
         ;
      }

      return ancestor;
   }

   /**
    * With fewer than two text columns the page flow's available width is returned. Equal-width
    * columns split the text width for the document's layout mode evenly and convert the result.
    * Otherwise the narrowest column width is used, but never more than the available width.
    */
   private static double getColumnMinWidth(ParagraphMarker marker) {
      PageFlow flow = marker.getPageFlow();
      double width = flow.getAvailableWidth();
      TextColumnList textColumns = flow.getTextColumns();
      if(textColumns != null && textColumns.getCount() >= 2) {
         double columnWidth;
         if(marker.getPageSetup().isEqualWidth()) {
            columnWidth = marker.getPageSetup().getTextWidth(marker.getDocument().getLayoutSettings().getMode()) / (double)textColumns.getCount();
            width = Codes.convertToPoints(columnWidth);
         } else {
            for(int i = 0; i < textColumns.getCount(); ++i) {
               columnWidth = (double)textColumns.get(i).getWidth();
               if(columnWidth < width) {
                  width = columnWidth;
               }
            }
         }
      }

      return width;
   }

   /**
    * Example: a 468pt container and an 18pt left indent leave 450pt.
    */
   private void computeAvailableWidth() {
      this.maxAvailableWidth = getContentWidth(this.table.getParentNode()) - this.table.getLeftIndent();
   }

   /**
    * Auto, or a preference without a value, uses the natural max clipped to the available width. A
    * percent takes that share of the available width, e.g. 50% of 450 gives 225. Points are used
    * as given, even beyond the available width.
    */
   private void computeTargetWidth() {
      Length preferred = this.table.getPreferredWidth();
      switch(preferred.getType()) {
      case 1:
         this.specifiedWidth = Math.min(this.maxAvailableWidth, this.widthRange.getMax());
         break;
      case 2:
         if(preferred.hasValue()) {
            this.specifiedWidth = this.maxAvailableWidth * preferred.getValue() / 100.0D;
         } else {
            this.specifiedWidth = Math.min(this.maxAvailableWidth, this.widthRange.getMax());
         }
         break;
      case 3:
         if(preferred.hasValue()) {
            this.specifiedWidth = preferred.getValue();
         } else {
            this.specifiedWidth = Math.min(this.maxAvailableWidth, this.widthRange.getMax());
         }
         break;
      default:
         throw new IllegalStateException("Unknown length type.");
      }

      // The table never gets narrower than its content minimum, e.g. 225 becomes 260 when the
      // minimum is 260.
      this.targetWidth = Math.max(this.specifiedWidth, this.widthRange.getMin());
   }

   // Hands the target width out to the columns, shrinks them if it was exceeded and rounds the results.
   private void distributeWidths() throws Exception {
      this.computeFixedSums();
      this.applyPercentWidths();
      this.applyMinLimits();
      this.distributeRelative();
      this.distributePercent();
      this.distributeAuto();
      this.distributeRemainder();
      if(this.remainingWidth < 0.0D) {
         this.shrinkFixed();
         this.shrinkAuto();
         this.shrinkPercent();
      }

      this.roundWidths();
   }

   /**
    * Every column starts at its min width, and remainingWidth starts at the target less the inset,
    * minus all those mins. The counters and sums are added to, never cleared, here.
    */
   private void computeFixedSums() throws Exception {
      this.remainingWidth = this.targetWidth - CellUtil.getTableInset(this.table);

      for(int i = 0; i < this.columns.length; ++i) {
         ColumnInfo column = this.columns[i];
         column.getWidthRange().setMax(Math.max(column.getWidthRange().getMin(), column.getWidthRange().getMax()));
         column.setWidth(column.getWidthRange().getMin());
         this.remainingWidth -= column.getWidthRange().getMin();
         switch(column.getEffectiveWidth().getType()) {
         case 1:
            ++this.fixedCount;
            this.fixedMinSum += column.getWidthRange().getMin();
            this.fixedMaxSum += column.getWidthRange().getMax();
            break;
         case 2:
            ++this.percentCount;
            this.percentSum += column.getEffectiveWidth().getValue();
            break;
         case 3:
            ++this.relativeCount;
            this.relativeMaxSum += column.getWidthRange().getMax();
         }
      }

   }

   /**
    * Each percent column gets its percent of the inner width, but not less than its min, and
    * remainingWidth absorbs the difference. Example: 25% of 400 with min 60 gives 100, so 40 less
    * remains. This can turn remainingWidth negative.
    */
   private void applyPercentWidths() throws Exception {
      if(this.remainingWidth > 0.0D && this.percentCount > 0) {
         double available = this.targetWidth - CellUtil.getTableInset(this.table);

         for(int i = 0; i < this.columns.length; ++i) {
            ColumnInfo column = this.columns[i];
            Length preferred = column.getEffectiveWidth();
            if(preferred.isPercent()) {
               double width = Math.max(column.getWidthRange().getMin(), preferred.getValue() * available / 100.0D);
               this.remainingWidth += column.getWidth() - width;
               column.setWidth(width);
            }
         }
      }

   }

   /**
    * Columns with a points effective width are raised to that value, and remainingWidth pays for
    * the increase.
    */
   private void applyMinLimits() {
      if(this.remainingWidth > 0.0D) {
         for(int i = 0; i < this.columns.length; ++i) {
            ColumnInfo column = this.columns[i];
            Length preferred = column.getEffectiveWidth();
            if(preferred.isPoints() && preferred.getValue() > column.getWidth()) {
               this.remainingWidth += column.getWidth() - preferred.getValue();
               column.setWidth(preferred.getValue());
            }
         }
      }

   }

   /**
    * The type 1 mins are put back into the pool, which is then handed to isAuto columns by max
    * width, each keeping at least its current width. Because fixedMaxSum shrinks as it goes, the
    * last one takes the rest. Example: pool 100+40, maxes 60 and 80: widths 60 and 80.
    */
   private void distributeRelative() {
      if(this.remainingWidth > 0.0D && this.fixedCount > 0) {
         this.remainingWidth += this.fixedMinSum;

         for(int i = 0; i < this.columns.length; ++i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isAuto() && this.fixedMaxSum != 0.0D) {
               double width = Math.max(column.getWidth(), this.remainingWidth * column.getWidthRange().getMax() / this.fixedMaxSum);
               this.remainingWidth -= width;
               this.fixedMaxSum -= column.getWidthRange().getMax();
               column.setWidth(width);
            }
         }
      }

   }

   /**
    * Runs only when the percents total under 100. The leftover width is split by percentage, and
    * percentSum shrinks so the last percent column takes the rest. Example: 90 left, 20% and 10%:
    * shares 60 and 30. The early return stops once nothing is left to share.
    */
   private void distributePercent() {
      if(this.remainingWidth > 0.0D && this.hasPercentWidth && this.percentSum < 100.0D) {
         for(int i = 0; i < this.columns.length; ++i) {
            ColumnInfo column = this.columns[i];
            Length preferred = column.getEffectiveWidth();
            if(preferred.isPercent()) {
               double share = this.remainingWidth * preferred.getValue() / this.percentSum;
               this.remainingWidth -= share;
               this.percentSum -= preferred.getValue();
               column.setWidth(column.getWidth() + share);
               if(this.remainingWidth == 0.0D || this.percentSum == 0.0D) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Leftover width goes to points columns by their max width, with relativeMaxSum shrinking so
    * the last one takes the rest.
    */
   private void distributeAuto() {
      if(this.remainingWidth > 0.0D && this.relativeCount > 0) {
         for(int i = 0; i < this.columns.length; ++i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isPoints()) {
               double share = this.remainingWidth * column.getWidthRange().getMax() / this.relativeMaxSum;
               this.remainingWidth -= share;
               this.relativeMaxSum -= column.getWidthRange().getMax();
               column.setWidth(column.getWidth() + share);
            }
         }
      }

   }

   /**
    * Anything still left is split evenly, from the last column back. Dividing by a falling count
    * gives equal shares, e.g. 30 over three columns gives 10 each.
    */
   private void distributeRemainder() {
      if(this.remainingWidth > 0.0D) {
         int count = this.columns.length;
         int index = count;

         while(index-- > 0) {
            double share = this.remainingWidth / (double)count;
            this.remainingWidth -= share;
            --count;
            ColumnInfo column = this.columns[index];
            column.setWidth(column.getWidth() + share);
         }
      }

   }

   /**
    * Takes the overrun out of isAuto columns in proportion to each one's width above its min, from
    * last to first, and stops once remainingWidth reaches zero. Example: −30 with slacks 20 (last)
    * and 40: changes −10 then −20.
    */
   private void shrinkFixed() {
      if(this.remainingWidth < 0.0D) {
         double slack = 0.0D;

         double columnSlack;
         for(int i = this.columns.length - 1; i >= 0; --i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isAuto()) {
               slack += column.getWidth() - column.getWidthRange().getMin();
            }
         }

         for(int i = this.columns.length - 1; i >= 0 && slack > 0.0D; --i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isAuto()) {
               columnSlack = column.getWidth() - column.getWidthRange().getMin();
               double change = this.remainingWidth * columnSlack / slack;
               column.setWidth(column.getWidth() + change);
               this.remainingWidth -= change;
               slack -= columnSlack;
               if(this.remainingWidth >= 0.0D) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Same proportional shrink for points columns, run after the isAuto columns have been shrunk.
    */
   private void shrinkAuto() {
      if(this.remainingWidth < 0.0D) {
         double slack = 0.0D;

         double columnSlack;
         for(int i = this.columns.length - 1; i >= 0; --i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isPoints()) {
               slack += column.getWidth() - column.getWidthRange().getMin();
            }
         }

         for(int i = this.columns.length - 1; i >= 0 && slack > 0.0D; --i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isPoints()) {
               columnSlack = column.getWidth() - column.getWidthRange().getMin();
               double change = this.remainingWidth * columnSlack / slack;
               column.setWidth(column.getWidth() + change);
               this.remainingWidth -= change;
               slack -= columnSlack;
               if(this.remainingWidth >= 0.0D) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Same proportional shrink for percent columns, the last group distributeWidths shrinks.
    */
   private void shrinkPercent() {
      if(this.remainingWidth < 0.0D) {
         double slack = 0.0D;

         double columnSlack;
         for(int i = this.columns.length - 1; i >= 0; --i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isPercent()) {
               slack += column.getWidth() - column.getWidthRange().getMin();
            }
         }

         for(int i = this.columns.length - 1; i >= 0 && slack > 0.0D; --i) {
            ColumnInfo column = this.columns[i];
            if(column.getEffectiveWidth().isPercent()) {
               columnSlack = column.getWidth() - column.getWidthRange().getMin();
               double change = this.remainingWidth * columnSlack / slack;
               column.setWidth(column.getWidth() + change);
               this.remainingWidth -= change;
               slack -= columnSlack;
               if(this.remainingWidth >= 0.0D) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Round-tripping through twips leaves every column width on a whole twip.
    */
   private void roundWidths() {
      for(int i = 0; i < this.columns.length; ++i) {
         ColumnInfo column = this.columns[i];
         column.setWidth(Codes.twipsToPoints((double)Codes.pointsToTwips(column.getWidth())));
      }

   }

   /**
    * Merges the range of each child node. max is forced to at least min, and a valued points
    * preference replaces max, still not below min. Example: content 40..200 with a 120pt
    * preference gives 40..120. The cell inset is added last.
    */
   private WidthRange measureCell(TableCell cell) throws Exception {
      WidthRange range = new WidthRange();
      Iterator iterator = cell.getChildNodes().iterator();

      while(iterator.hasNext()) {
         ContainerNode child = (ContainerNode)iterator.next();
         this.accumulateWidth(child, range);
      }

      range.setMax(Math.max(range.getMin(), range.getMax()));
      Length preferred = cell.getBorders().getPreferredWidth();
      if(preferred.isPoints() && preferred.hasValue()) {
         range.setMax(Math.max(range.getMin(), preferred.getValue()));
      }

      range.addPadding(CellUtil.getCellInset(cell));
      return range;
   }

   /**
    * Type 5 (a table) is laid out by its own nested instance, its range is merged, and the table
    * is kept for finishNestedTables. Type 8 is measured as a line. Type 28 recurses into its
    * children. Any other type adds nothing.
    */
   private void accumulateWidth(ContainerNode node, WidthRange range) throws Exception {
      NodeList2 composite;
      switch(node.getNodeType()) {
      case 5:
         Table nested = (Table)node;
         TableLayout layout = new TableLayout(nested, true);
         range.include(layout.calculateWidths());
         ListUtil.add(this.nestedTables, nested);
         break;
      case 8:
         ElementNode element = (ElementNode)node;
         range.include(this.textMeasurer.measureLine(element));
         break;
      case 28:
         composite = (NodeList2)node;
         ContainerNode child = composite.getFirstChild();

         while(child != null) {
            this.accumulateWidth(child, range);
            child = child.getNextSibling();
         }
      }

   }

   /**
    * Runs only for auto-fit tables and stores each cell's width in twips, capped at 1584 points.
    */
   private void applyCellWidths() {
      for(int rowIndex = 0; rowIndex < this.table.getRows().getCount(); ++rowIndex) {
         for(int columnIndex = 0; columnIndex < this.columns.length; ++columnIndex) {
            TableCell cell = this.table.getCell(columnIndex, rowIndex);
            if(cell != null) {
               double width = Math.min(this.getCellWidth(cell, columnIndex), 1584.0D);
               cell.getState().setWidth(Codes.pointsToTwips(width));
            }
         }
      }

   }

   /**
    * Merge code 1 sums the widths of every column the cell spans, e.g. 100+80+60 = 240 for a span
    * of 3. Code 2 cells get 0.
    */
   private double getCellWidth(TableCell cell, int columnIndex) {
      double width;
      switch(cell.getBorders().getHorizontalMerge()) {
      case 0:
         width = this.columns[columnIndex].getWidth();
         break;
      case 1:
         width = 0.0D;

         for(int offset = 0; offset < CellUtil.getColumnSpan(cell); ++offset) {
            width += this.columns[columnIndex + offset].getWidth();
         }
         break;
      case 2:
         width = 0.0D;
         break;
      default:
         throw new IllegalStateException("Unknown cell merge.");
      }

      return width;
   }

   /**
    * Builds the tables collected directly from this table's cells, after this table's widths are
    * final.
    */
   private void finishNestedTables() throws Exception {
      for(int i = 0; i < this.nestedTables.size(); ++i) {
         ((Table)this.nestedTables.get(i)).buildLayout();
      }

   }
}
