/*
 * Copies a range into a destination by wrapping the caller's filter in a tracking filter passed to
 * SelectionApplier.applyWithFilterChecked. The listener gets onReplace for each copy the filter
 * keeps, then onRangeDone once copying returns.
 */
package com.calnodor.layout;

/** Copies a range of nodes before a node, through a copy filter, telling a listener of each copy. */
final class RangeCloner {
    private RangeCloner() {
    }

    static void cloneRange(ElementCollection range, ContainerNode destination, final NodeFilter filter,
            final NodeListener listener, boolean keepFront, boolean insertAtEnd) throws Exception {
        NodeFilter tracking = new NodeFilter() {
            @Override
            public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context)
                    throws Exception {
                // Without a filter, each copy is kept as it is. A null result drops that copy, and
                // no onReplace is sent for it.
                ContainerNode result = filter != null ? filter.transform(source, copy, deep, context) : copy;
                if (result != null && listener != null) {
                    listener.onReplace(source, result);
                }
                return result;
            }
        };
        SelectionApplier.applyWithFilterChecked(range, destination, null, tracking, keepFront, insertAtEnd);
        if (listener != null) {
            // This is sent after all copies, with null as its second argument.
            listener.onRangeDone(range, null);
        }
    }
}
