package com.calnodor.layout;

/**
 * Where the layout of a field's result finds the layout nodes of the fields nested in it (by their
 * start characters) and registers the nodes it adds; all fields of one relinking pass share the
 * pass's context.
 */
abstract class FieldRangeSink {
    private final RangeContext context;

    /**
     * One context serves every field of the pass, so what a sink registers through it is seen by
     * the others.
     */
    FieldRangeSink(RangeContext context) {
        this.context = context;
    }

    RangeContext getContext() {
        return this.context;
    }

    /** The layout node that wraps the field start, null when none is known. */
    protected abstract FieldNode2 findNode(FieldBegin nodeRef);

    /** Takes note of a layout node added for the result. */
    abstract void register(LayoutBox node);

    /** Whether the sink keeps an index of the nodes (so that findNode can answer). */
    protected abstract boolean isIndexed();
}
