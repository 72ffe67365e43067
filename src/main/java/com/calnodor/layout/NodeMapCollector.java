package com.calnodor.layout;

import java.util.HashMap;

/** Maps the start of each field under a node to its field. */
class NodeMapCollector extends NodeMatcher2 {
    private final HashMap<FieldBegin, ContentBlock> result = new HashMap<FieldBegin, ContentBlock>();

    @Override
    protected void onMatch() throws Exception {
        ContentBlock field = getContext();
        this.result.put(field.getFieldStart(), field);
    }

    HashMap<FieldBegin, ContentBlock> getResult() {
        return this.result;
    }
}
