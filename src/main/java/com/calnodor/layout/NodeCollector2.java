package com.calnodor.layout;

import app.stream.NodeSet;

/** Collects the starts of the fields (of the given codes) under a node; with stopAtFirst, only the first. */
class NodeCollector2 extends NodeMatcher2 {
    private final boolean stopAtFirst;
    private final NodeSet result = new NodeSet();
    private boolean found;

    NodeCollector2(boolean stopAtFirst, int[] codes) {
        super(codes);
        this.stopAtFirst = stopAtFirst;
    }

    @Override
    protected void onMatch() throws Exception {
        // Guards against matches reported after isComplete turned true, so stopAtFirst leaves
        // exactly one start in the result.
        if (this.stopAtFirst && this.found) {
            return;
        }
        this.result.add(getContext().getFieldStart());
        this.found = true;
    }

    @Override
    boolean isComplete() {
        // Without stopAtFirst this never turns true, and every matching field start is collected.
        return this.stopAtFirst && this.found;
    }

    NodeSet getResult() {
        return this.result;
    }
}
