/*
 * Balances a row of column parts by lowering the height of the row's container column until the
 * tallest part stops shrinking or reaches a floor. balance keeps that container in column for the
 * duration of the call; getColumn and isBalanced read it through the engine's selection, and it is
 * cleared at the end. Heights are tried with fitColumn and measured with maxSize over the parts
 * that share the container.
 */
package com.calnodor.layout;

class Balancer {

    private ColumnPart column;

    /**
     * Each round tries the tallest measured height minus one. For example, a measure of 500 is
     * tried at 499; a result of 480 continues the loop. A later round whose measure rises above
     * the best seen, or that shrinks neither measure, restores that round's first measure and
     * stops. The loop also stops once either measure is at or below computeStart's floor. The
     * result is then capped by the page height less the padding.
     */
    void balance(final ColumnPart anchor) throws Exception {
        column = anchor.getContainer();
        final int start = computeStart(column);
        int minSize = Integer.MAX_VALUE;
        while (true) {
            final int first = maxSize(column, true);
            final int eval = maxSize(column, false);
            if (first <= start || eval <= start) {
                break;
            }
            fitColumn(column, eval - 1);
            final int last = maxSize(column, true);
            final int candidate = maxSize(column, false);
            if (candidate <= minSize) {
                minSize = candidate;
                if (first > last || eval > candidate) {
                    continue;
                }
            }
            fitColumn(column, first);
            break;
        }
        column.setHeight(Math.min(maxSize(column, true), column.getHeight()));
        final int height = column.getPage().getHeight() - column.getPadding();
        if (height < column.getHeight()) {
            column.setHeight(height);
        }
        column = null;
    }

    ColumnPart getColumn() {
        return column;
    }

    /**
     * The column's row is the one the document's balancer is balancing now (getColumn is null
     * outside balance).
     */
    static boolean isBalanced(final ColumnPart column) {
        return column.getEngine().getSelection().getCurrent().getColumn() == column.getContainer();
    }

    /**
     * Checks run in order and stop at the first failure. Once the earlier checks pass, the
     * column's height is set to its capped measured size before the last checks run, even if those
     * checks then fail.
     */
    static boolean canBalance(final ColumnPart column) throws Exception {
        boolean result = !column.isFixed();
        if (result) {
            result = !column.isLocked();
        }
        Sheet decl = null;
        if (result) {
            decl = column.sectionOf();
            result = (column.isInline() && decl != null && decl.hasColumns());
        }
        if (result) {
            result = (decl.getSettings().getMode() == 0 || column.getRoot().isFirst());
        }
        if (result) {
            column.setHeight(Math.min(column.getPage().getHeight() - column.getPadding(), maxSize(column, true)));
            result = (!column.hasForeignParent() && DocumentStyle.isEnabledFor(column.sectionOf()) && column.getRoot() != column && column.isMeasurable());
        }
        return result;
    }

    /**
     * Sets the trial height on column and a fixed height on the root, then advances each part of
     * the row by its own height. When advance returns true, the walk starts again from column.
     */
    private static void fitColumn(final ColumnPart column, final int size) throws Exception {
        FrameWrapper.prepare(column);
        column.setHeight(size);
        column.getRoot().setHeight(1073741823);
        final Walker util = new Walker();
        ColumnPart next = column;
        while (next != null && next.getContainer() == column) {
            ColumnPart end;
            if (!util.advance(next, next.getHeight())) {
                end = next.nextInRow();
            } else {
                end = column;
            }
            next = end;
        }
    }

    /**
     * The tallest total size across the row's parts, or 0 when there are none.
     */
    private static int maxSize(final ColumnPart column, final boolean first) throws Exception {
        int result = 0;
        ColumnPart next = column.getContainer();
        while (next != null && next.getContainer() == column.getContainer()) {
            result = Math.max(result, BoxSizeCalculator.computeTotalSize(next, first));
            next = next.nextInRow();
        }
        return result;
    }

    /**
     * The first part of the row that is last on its page, is not isFirst, or has a wrap anchor
     * that is not isFirst gives the floor. For the wrap cases, the floor is the size of that
     * part's first child plus its right margins; it is 0 if no part qualifies.
     */
    private static int computeStart(final ColumnPart column) throws Exception {
        int result = 0;
        ColumnPart next = column;
        while (next != null && next.getContainer() == column.getContainer()) {
            if (isLastOnPage(next)) {
                result = sizeOf(next.getWrapPart().getFirst()) + next.getWrapPart().getContentBox().getRightMargin() + next.getWrapPart().getSuffixLayout().getRightMargin();
                break;
            }
            if (!next.isFirst()) {
                result = sizeOf(next.getFirst());
                break;
            }
            if (next.getWrapAnchor() != null && !next.getWrapAnchor().isFirst()) {
                result = sizeOf(next.getWrapAnchor().getFirst()) + next.getWrapAnchor().getContentBox().getRightMargin() + next.getWrapAnchor().getSuffixLayout().getRightMargin();
                break;
            }
            next = next.nextInRow();
        }
        return result;
    }

    /**
     * True for a column that isFirst and has a wrap part that is not isFirst. Otherwise it is true
     * only when the flag-2 ancestor of the wrap part's first child is another part.
     */
    static boolean isLastOnPage(final ColumnPart column) {
        boolean result;
        if (result = (column.getWrapPart() == null || column.getWrapPart().isFirst())) {
            return false;
        }
        if (column.isFirst()) {
            return true;
        }
        final Part lastBox = Siblings.storyOf(column.getWrapPart().getFirst()).findAncestorWithFlag(2);
        result = (lastBox != column);
        return result;
    }

    private static int sizeOf(final Part part) throws Exception {
        int result = -1;
        switch (part.getFlags()) {
            case 8: {
                result = ((FlowBox) part).getMaxWidthCached();
                break;
            }
            case 32: {
                result = BoxSizeCalculator.computeInnerSize((Box) part, false);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected part type.");
            }
        }
        return result;
    }
}
