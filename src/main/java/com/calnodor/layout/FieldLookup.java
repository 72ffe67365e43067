package com.calnodor.layout;

/**
 * Finds a merge field (field type 59) by the data field name it merges, compared without regard to
 * case: the first in a document, or the first that starts after a node.
 */
final class FieldLookup {
    private FieldLookup() {
    }

    static ContentBlock findInDocument(Document2 document, String fieldName) throws Exception {
        // The fields come in document order, so the first merge field with the name is returned.
        for (ContentBlock field : new NodeIterable<ContentBlock>(document, 5, true)) {
            if (merges(field, fieldName)) {
                return field;
            }
        }
        return null;
    }

    static ContentBlock findFromNode(ContainerNode node, String fieldName) throws Exception {
        // Only nodes after the given one are checked, and only field starts (node type 22), so a
        // field that began before the node is never found.
        for (ContainerNode next = node.getNextNode(null); next != null; next = next.getNextNode(null)) {
            if (next.getNodeType() == 22) {
                ContentBlock field = ((FieldBegin) next).getField();
                if (merges(field, fieldName)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static boolean merges(ContentBlock field, String fieldName) throws Exception {
        if (field == null || field.getFieldType() != 59) {
            return false;
        }
        // Argument 0 is the merged data field name; a field without one never matches.
        String name = field.getFieldCodeInfo().getArgument(0);
        return name != null && name.equalsIgnoreCase(fieldName);
    }
}
