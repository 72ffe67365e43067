package com.calnodor.layout;

/**
 * What the layout puts in for a field's result (FieldNode2.updateRange): the nodes the field type
 * builds from its code (ContentBlock.getElements), in place of the result (kind 0). Null when there
 * is no field or its type builds nothing, so the layout keeps the result as it stands. Kinds
 * 1 (over the whole field) and 2 (after the end) are made by no field type in the tree.
 */
final class FieldRangeResolver {
    private FieldRangeResolver() {
    }

    static FieldRange resolve(ContentBlock result, FieldRangeSink index) throws Exception {
        if (result == null) {
            return null;
        }
        ElementCollection nodes = result.getElements();
        if (nodes == null) {
            return null;
        }
        FieldRange range = new FieldRange(result.getFieldStart(), result.getFieldSeparator(), result.getFieldEnd());
        range.setLayout(0, nodes);
        return range;
    }
}
