package com.calnodor.layout;

/**
 * Lays out the parts one pass of an editor's layout loop reaches (EditorBase.runLoop). A column of
 * a page is sized on its page (ColumnPart.alignRow), its lines are wrapped (LineWrapper) and its
 * table rows laid out (LayoutPass) top down, and the line or row that passes the column's bottom,
 * or the line after a page break, starts a new column on a new page with the parts that follow;
 * the loop then reaches that column.
 */
class PartCollector {

    void collect(Part part) throws Exception {
        if (part instanceof ColumnPart) {
            layoutColumn((ColumnPart) part);
        }
    }

    private static void layoutColumn(ColumnPart column) throws Exception {
        column.layoutNode().isTopLevelFlow();
        column.alignRow();
        int limit = column.getRightMargin();
        for (Part p = column.getFirst(); p != null; p = p.getNextSibling()) {
            int bottom;
            boolean pageBreak = false;
            if (p instanceof BoxNode) {
                BoxNode line = (BoxNode) p;
                new LineWrapper().start(line, Integer.MIN_VALUE);
                bottom = line.getDescent() + line.getFlagsField();
                pageBreak = NodeKinds.isPageBreak(line.getLastMark().isTopLevelFlow());
            } else if (p instanceof FlowBox) {
                // A table row: its cells are laid out side by side (LayoutPass).
                LayoutPass.layoutBox((FlowBox) p);
                bottom = p.getDescent() + p.getHeight();
            } else {
                continue;
            }
            boolean overflow = p != column.getFirst() && bottom > limit;
            Part rest = overflow ? p : p.getNextSibling();
            if ((overflow || pageBreak) && rest != null) {
                ColumnPart next = (ColumnPart) column.shallowCopy();
                next.setRowHead(next);
                column.getEditor().splitPart(column, column.prevSibling, next, true);
                rest.moveAllInto(next);
                break;
            }
        }
        column.setLaidOut(true);
    }
}
