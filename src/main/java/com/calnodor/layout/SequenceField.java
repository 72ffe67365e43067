package com.calnodor.layout;

/**
 * A NOTEREF field (type 72): NOTEREF bookmark [switches]; it refers to the note mark inside the
 * named bookmark (FieldNode2.getBookmarkName links it as '#' + name).
 */
class SequenceField extends ContentBlock {
    /** The bookmark name: the field's first argument ("" when not given). */
    String getName() throws Exception {
        String name = getFieldCodeInfo().getArgument(0);
        // A missing first argument gives the empty name, so callers never get null from here.
        return name == null ? "" : name;
    }
}
