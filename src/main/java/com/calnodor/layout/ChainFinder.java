package com.calnodor.layout;

/** Finds the chain a layout context belongs to (FlowBox.canSplitAt): the context itself when it is a chain, else its parent chain. */
class ChainFinder {
    private ChainFinder() {
    }

    static Chain findChain(Attributes context) {
        // A context that is a chain is its own chain, not its parent's.
        return context instanceof Chain ? (Chain) context : context.getParentElement();
    }
}
