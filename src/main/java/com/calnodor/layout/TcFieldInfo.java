package com.calnodor.layout;

/**
 * What the RTF writer writes of a TC field as \tc (\tcn with \n): the entry text as a formatted
 * range (the field's first argument), the level (\l, \tclN), the type identifier (\f, \tcfX).
 */
class TcFieldInfo {
    private final TextMatch field;
    private ElementCollection textRange;

    TcFieldInfo(TextMatch field) {
        this.field = field;
    }

    boolean isOmitPageNumber() throws Exception {
        // The \n switch marks an entry that omits its page number.
        return this.field.getFieldCodeInfo().hasSwitch("\\n");
    }

    /** The entry text as a run formatted as the field's start (an empty run when the field has none). */
    ElementCollection getTextRange() throws Exception {
        // Built once and kept; later calls return the same range.
        if (this.textRange == null) {
            // Argument 0 is the entry text.
            this.textRange = entryRange(this.field, this.field.getFieldCodeInfo().getArgumentNodes(0));
        }
        return this.textRange;
    }

    int getLevel() throws Exception {
        return this.field.getLevel();
    }

    String getTypeIdentifier() throws Exception {
        return this.field.getFieldCodeInfo().getSwitchValue("\\f");
    }

    /** Text written after the range: none, the whole entry text is in the range. */
    String getText() {
        return "";
    }

    static ElementCollection entryRange(ContentBlock field, ElementCollection range) {
        // A field with a first argument gets that range unchanged.
        if (range != null) {
            return range;
        }
        FieldBegin start = field.getFieldStart();
        // The empty run gets a parent of its own, one that is not in the document tree.
        ElementNode holder = new ElementNode(start.getDocument());
        // The properties are deep-cloned so formatting the run leaves the field start's properties
        // as they are.
        NoteRef run = new NoteRef(start.getDocument(), "", start.getProperties().deepClone());
        holder.appendChild(run);
        // The range runs from the run to itself, both ends included.
        return new ElementCollection(run, true, run, true);
    }
}
