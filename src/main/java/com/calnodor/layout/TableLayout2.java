package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Drawable;
import app.stream.Matrix;
import app.stream.Rect;
import java.util.ArrayList;

/**
 * A table laid out as rows of MatrixRowLayout children, stacked from top to bottom.
 */
class TableLayout2 extends LayoutBox3 { 
    private int columnCount; //The number of columns.
    private float[] columnWidths; //The widths of each column.
    private float[] leftExtents; //The left extents of each column.
    private float[] rightExtents; //The right extents of each column.
    private float columnSpacing; //The spacing between columns.
    private float rowSpacing; //The spacing between rows.
    
    TableLayout2(TextRun element) {
        // The style must be a CounterEffect; its counter gives the column count.
        this(element, ((CounterEffect)element.getStyle()).getCounter().getCount());
    }
    
    /**
     * Every per-column array is sized numColumns, so a column index at or above it fails in
     * updateColumnExtents.
     */
    TableLayout2(TextRun element, int numColumns) {
        super(element);
        this.columnCount = numColumns;
        this.columnWidths = new float[columnCount];
        this.rightExtents = new float[columnCount];
        this.leftExtents = new float[columnCount];
        
        this.columnSpacing = computeColumnSpacing(element);
        this.rowSpacing = computeRowSpacing(element);
    }
    
    private static float computeColumnSpacing(TextRun element) {
        float columnSpacing;
        // Only type 19 styles pick a mode through getDamage(); every other type uses the plain
        // font size.
        if (element.getStyle().getType() == 19) {
            CounterEffect tList = (CounterEffect)element.getStyle();
            switch (tList.getDamage()) {
                case 1:
                    columnSpacing = element.getRunProperties().getFontSize() * 1.5f;
                    break;
                case 2:
                    columnSpacing = element.getRunProperties().getFontSize() * 2;
                    break;
                case 4:
                    // For example, font size 12 and range 3 give 18.
                    columnSpacing = element.getRunProperties().getFontSize() * tList.getRange() / 2;
                    break;
                case 3:
                    columnSpacing = (float) Codes.toUnits(tList.getRange());
                    break;
                case 0:
                default:
                    columnSpacing = element.getRunProperties().getFontSize();
                    break;
            }
        }
        else {
            columnSpacing = element.getRunProperties().getFontSize();
        }
        return columnSpacing;
    }
    
    private static float computeRowSpacing(TextRun element) {
        int rowSpacingMode = 0;
        float rowSpacingRange = 0;

        // Types without a case here keep mode 0, which gives no row spacing.
        switch (element.getStyle().getType()) {
            case 1:
                rowSpacingMode = 1;
                break;
            case 10:
                ShieldEffect updateM = (ShieldEffect)element.getStyle();
                if (updateM.getCount() == 0 || updateM.getCount() == 2) {
                    rowSpacingMode = 1;
                }
                break;
            case 9:
                SpacingAttributes spacing = (SpacingAttributes)element.getStyle();
                rowSpacingMode = spacing.getMode();
                rowSpacingRange = spacing.getValue();
                break;
            case 19:
                CounterEffect tList = (CounterEffect)element.getStyle();
                rowSpacingMode = tList.getHealth();
                rowSpacingRange = tList.getShield();
                break;
        }
        //Do a second switch to keep the rowSpacing logic separate from intialising the member variables.
        float rowSpacing;
        switch (rowSpacingMode) {
            case 1:
                rowSpacing = element.getRunProperties().getFontSize() * 0.5f;
                break;
            case 2:
                rowSpacing = element.getRunProperties().getFontSize();
                break;
            case 4:
                // For example, font size 12 and range 6 give 24. Range 2 gives 0, and a range
                // below 2 gives a negative spacing.
                rowSpacing = element.getRunProperties().getFontSize() * (rowSpacingRange / 2 - 1);
                break;
            case 3:
                rowSpacing = Codes.fromUnits(rowSpacingRange);
                break;
            case 0:
            default:
                rowSpacing = 0;
                break;
        }
        return rowSpacing;
        
    }
    
    protected void layout() throws Exception {
        // Runs first so that every row has its column extents and bounds before the rows are
        // stacked.
        this.layoutChildren();
        
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        //Layout the rows in order from top to bottom.
        for (int i = 0; i < getChildren().size(); i++) {
            LayoutBox3 child = (LayoutBox3)getChildren().get(i);
            getDecorations().add(child.getDecorations());
            if (child.getDecorations().getTransform() == null) {
                child.getDecorations().setTransform(new Matrix());
            }

            float yOffset = 0;
           
            // The first row starts at the current height, and each later row starts below the
            // previous one plus rowSpacing. For example, rows of 10 and 12 with spacing 3 give a
            // second row at 13 and a total of 25.
            yOffset += height + (i > 0 ? rowSpacing : 0);
            
            child.getDecorations().getTransform().translate(0, yOffset, 1);
            height = yOffset + child.bounds.getHeight();
            // Width ends up as the widest row's width.
            width = Math.max(width, child.bounds.getWidth());
        }

        bounds = new Rect(bounds.getX(), bounds.getY(), width, height);
        addPaintOperation();
        
        // Must follow the bounds update, because the last-row case reads bounds height.
        applyTableAlignment();
        
    }

   private void applyTableAlignment() {
       if ((getElement().getStyle().getType() == 19
            || getElement().getStyle().getType() == 9)) {
           // The option must hold an Integer; unboxing a missing value throws. Both cases need at
           // least one row.
           switch ((Integer) getElement().getStyle().getOption(15230)) {
               case 0:
                   //Align to the baseline of the first row.
                   setCenter(((LayoutBox3) getChildren().get(0)).getCenter());
                   break;
               case 1:
                   LayoutBox3 lastChild = (LayoutBox3)getChildren().get(getChildren().size() - 1);
                   //Align to the baseline of the last row.
                   setCenter(bounds.getHeight()- (lastChild.bounds.getHeight() - lastChild.getCenter()));
                   break;
               default:
                    //Use the default baseline.
                   break;
           }
       }
   }
   
   void layoutChildren() throws Exception {
        // Every child must be a MatrixRowLayout. All extents are gathered before any cell lays out,
        // because a cell's offsets read extents from all rows.
        for(MatrixRowLayout tableCell : (ArrayList<MatrixRowLayout>) getChildren()) {
            tableCell.layoutChildren();
        }
        for(MatrixRowLayout tableCell : (ArrayList<MatrixRowLayout>) getChildren()) {
            tableCell.ensureLayout();
        }
    }
    
    //Widens the extents of the column to fit the child.
    void updateColumnExtents(LayoutBox3 child, int position) {
        // Without a fixed width the child is split evenly, so width 10 gives 5 and 5. With fixed
        // width 3 and width 10 the split is 3 and 7.
        if (Float.isNaN(child.getFixedWidth())) {
            leftExtents[position] = Math.max(leftExtents[position], child.bounds.getWidth() / 2);
            rightExtents[position] = Math.max(rightExtents[position], child.bounds.getWidth() / 2);
        }
        else {
            leftExtents[position] = Math.max(leftExtents[position], child.getFixedWidth());
            rightExtents[position] = Math.max(rightExtents[position], (child.bounds.getWidth() - child.getFixedWidth()));
        }
        // Extents and widths only ever grow; nothing resets them.
        columnWidths[position] = Math.max(columnWidths[position], leftExtents[position] + rightExtents[position]);
    }

    float getColumnWidth(int position) {
        return columnWidths[position];
    }

    float getLeftExtent(int position) {
        return leftExtents[position];
    }

    float getColumnSpacing() {
        return columnSpacing;
    }
    
    void setColumnSpacing(float spacing) {
        this.columnSpacing = spacing;
    }

    float getRowSpacing() {
        return rowSpacing;
    }
    
    void setRowSpacing(float rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    int getColumnCount() {
        return this.columnCount;
    }
} ;
