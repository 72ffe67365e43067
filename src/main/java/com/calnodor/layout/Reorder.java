/*
 * Decides whether two column parts in a row may trade places, and swaps two groups by exchanging
 * their owners.
 */
package com.calnodor.layout;

class Reorder {

    /**
     * The first owner is saved before it is overwritten; each group is then attached to the owner
     * it received.
     */
    static void swap(final Group group1, final Group group2) {
        final Ends end1 = group1.getOwner();
        group1.setOwner(group2.getOwner());
        group1.getOwner().attach(group1);
        group2.setOwner(end1);
        group2.getOwner().attach(group2);
    }

    static boolean canReorder(final ColumnPart first,  final ColumnPart second) {
        return canSwapWithNext(first, second) || canSwapInSection(first, second);
    }

    private static boolean canSwapWithNext(final ColumnPart first,  final ColumnPart second) {
        return second.isFirst() && !second.isFloating() && first.prevInRow() == second && !first.isCompact() && first.isInline();
    }

    /**
     * Requires a floating, spanning, inline sibling among the parts before floater in the row.
     * Every part met while walking back to the start of the row must be isFirst.
     */
    private static boolean canSwapInSection(final ColumnPart floater,  final ColumnPart sibling) {
        boolean result = sibling.isFloating() && sibling.isSpanning() && sibling.isInline();
        if (result) {
            boolean found = false;
            ColumnPart next = floater.prevInRow();
            while (next != null && result) {
                result = next.isFirst();
                if (next == sibling) {
                    found = true;
                }
                next = next.prevInRow();
            }
            result = result && found;
        }
        return result;
    }
}
