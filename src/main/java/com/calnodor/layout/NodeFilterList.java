package com.calnodor.layout;

import java.util.ArrayList;

/** Filters applied in turn to each copied node; a null from one drops the node. */
class NodeFilterList implements NodeFilter {
    private final ArrayList<NodeFilter> filters = new ArrayList<NodeFilter>();

    void add(NodeFilter filter) {
        this.filters.add(filter);
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception {
        // With no filters, the copy comes back as it is.
        ContainerNode result = copy;
        for (NodeFilter filter : this.filters) {
            // Once a filter drops the node, later filters are not called, so none of them is
            // handed a null copy.
            if (result == null) {
                break;
            }
            result = filter.transform(source, result, deep, context);
        }
        return result;
    }
}
