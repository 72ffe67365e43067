package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Matrix;
import app.stream.Rect;

/**
 * A row of a TableLayout2; each child is one column, laid out left to right.
 */
class MatrixRowLayout extends LayoutBox3 {
    /**
     * Starts at zero and is only ever advanced, so the column offsets are correct only when
     * layout() runs once per cell, which ensureLayout() provides.
     */
    private float offset; //Running horizontal offset of the next column.
    private int columnCount;
    private int alignment = 0; //Alignment of the columns: 1 centered, 2 left, 3 right, otherwise aligned on the fixed width point.
    private TableLayout2 table;
    private boolean equalWidths; //Whether the column widths are equal.



    /**
     * A style of type 20 is read as a FlagEffect; for every other type equalWidths stays false.
     */
    MatrixRowLayout(TableLayout2 table, TextRun element) {
        super(element);
        this.table = table;
        // The cast relies on type 20 styles being FlagEffect, which MathReader.createEffect gives.
        if (element.getStyle().getType() == 20) {
            FlagEffect info = (FlagEffect)element.getStyle();
            this.equalWidths = info.isActive();
        }
    }
    
    /**
     * TableLayout2 calls this on every row before any row runs layout(), so the column extents
     * already cover all rows when offsets are computed.
     */
    void layoutChildren() throws Exception {
        //First pass, figure out left extents of each column.
        for (int i = 0; i < getChildren().size(); i++) {
            LayoutBox3 child = (LayoutBox3)getChildren().get(i);
            child.ensureLayout();
            table.updateColumnExtents(child, i);
            accumulateHeight(child);
        }
    }

    protected void layout() {
        // Stays 0 unless the row has equal widths.
        float columnWidth = 0;
        // The shared slot width is the widest of the table's columns at this row's indices.
        if(this.hasEqualWidths()) {
            for(int i = 0 ; i < this.getChildren().size() ; ++i) {
                columnWidth = Math.max(columnWidth, this.table.getColumnWidth(i));
            }
        }
        for (int i = 0; i < getChildren().size(); i++) { // Translate the child.
            LayoutBox3 child = (LayoutBox3)getChildren().get(i);
            
            getDecorations().add(child.getDecorations());

            float xOffset;
            float yOffset;

            // The table's width for column i, taken across all rows, not this child's own width.
            float itemWidth = table.getColumnWidth(i);

            if(this.hasEqualWidths()) {
                // Each child is centered in a slot of width columnWidth and offset is not added,
                // so every column starts from the same x. For example, slot 40 and column 30 give
                // 5.
                xOffset = (columnWidth - itemWidth)/2;
            }
            else {
                xOffset = computeCellOffset(i, child);
            }

            // Puts the child's center on the row's center.
            yOffset = getCenter() - child.getCenter();
            
            // Gives the child a transform so the translation has one to go onto.
            if (child.getDecorations().getTransform() == null) {
               child.getDecorations().setTransform(new Matrix());
            }
            child.getDecorations().getTransform().translate(xOffset, yOffset, Matrix.APPEND);
            // Advances by the column width, not the child width, so columns line up across rows.
            offset += itemWidth;

            // Spacing goes only between columns. For example, three columns of 10 with spacing 2
            // give 34.
            if (i < getChildren().size() - 1) {
                offset += table.getColumnSpacing();
            }
        }
        // With equal widths, the row is one slot wide. Otherwise its width is offset: the columns
        // plus the spacing between them.
        bounds = new Rect(bounds.getX(), bounds.getY(), this.hasEqualWidths() ? columnWidth : offset, bounds.getHeight());
        addPaintOperation();
    }
    
    private float computeCellOffset(int i, LayoutBox3 child) {
        float xOffset;
        float itemWidth = table.getColumnWidth(i);

        // alignment is 0 until setAlignment is called, so by default columns align on the fixed
        // width point.
        switch (alignment) {
            case 1: //Centered
                // For example, offset 0, column 30 and child 10 give 10.
                xOffset = offset + itemWidth / 2 - child.bounds.getWidth()/2;
                break;
            case 2: //Align left
                xOffset = offset;
                break;
            case 3: //Align right
                // For example, offset 0, column 30 and child 10 give 20.
                xOffset = offset + itemWidth - child.bounds.getWidth();
                break;
            case 0: //Align on the fixed width point
            default:
                float leftExtent = table.getLeftExtent(i);
                // Puts the child's fixed width point on the column's left extent; without a fixed
                // width the child's midpoint is used. For example, extent 20 and fixed width 8
                // give offset + 12.
                float width = (Float.isNaN(child.getFixedWidth()) ? child.bounds.getWidth() / 2 : child.getFixedWidth());
                xOffset = offset + leftExtent - width;
                break;
        }
        return xOffset;
    }    
    
    
    //Adds a column, up to the table's column count.
    void addChild(LayoutBox3 t) {
        // Counts only children added here; adding more than the table's column count throws.
        if (columnCount >= this.table.getColumnCount()) {
            // Nothing is added when this throws, and columnCount stays as it was.
            throw new IndexOutOfBoundsException("Cannot add column at this index");
        }
        super.addChild(t);
        // Raised only after the add has succeeded.
        columnCount++;
    }
    
    void setAlignment(int alignment) {
        // Used only by rows without equal widths, and only from the next layout on.
        this.alignment = alignment;
    }
    
    boolean hasEqualWidths() {
        return this.equalWidths;
    }    
} ;
