package com.calnodor.layout;

/**
 * What the layout puts in for a field's result (FieldNode2.updateRange): the nodes the field type
 * builds from its code (ContentBlock.getElements), or for a page-number field the number the layout
 * gives it, in place of the result (kind 0). Null when there is no field or it gives nothing, so the
 * layout keeps the result as it stands. Kinds
 * 1 (over the whole field) and 2 (after the end) are made by no field type in the tree.
 */
final class FieldRangeResolver {
    private FieldRangeResolver() {
    }

    /**
     * With no sink, or one that keeps no index, no page number is looked up and only getElements
     * counts.
     */
    static FieldRange resolve(ContentBlock result, FieldRangeSink index) throws Exception {
        if (result == null) {
            return null;
        }
        // Null when the field type builds nothing; only then is a page number tried.
        ElementCollection nodes = result.getElements();
        // A page-number field's result is the number its layout node gives (FieldNode2.getNodeRef),
        // formatted through the field's switches (in its section's page number style).
        FieldNode2 start = nodes == null && index != null && index.isIndexed() ? index.findNode(result.getFieldStart()) : null;
        // -1 when no layout node is known; a negative number leaves nodes null, so the result
        // stays as it is.
        int number = start != null ? start.getNodeRef() : -1;
        if (number >= 0) {
            String[] text = new String[1];
            result.getNameResolver().resolve(new ConstantNumber(number), text);
            nodes = FieldUpdater.buildResult(text[0], result.getDocument(), result, false);
        }
        if (nodes == null) {
            return null;
        }
        FieldRange range = new FieldRange(result.getFieldStart(), result.getFieldSeparator(), result.getFieldEnd());
        // Kind 0 is the only kind set here.
        range.setLayout(0, nodes);
        return range;
    }
}
