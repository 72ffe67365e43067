package com.calnodor.layout;

/**
 * Reads the editable ranges of DOCX and WordML (permStart, permEnd) at block or inline level: the
 * start keeps its id, editor (ed), editor group (edGrp) and, for a range of table columns, the
 * first column and the last one plus one; the end keeps the id.
 */
class FieldHandler {
    private FieldHandler() {
    }

    static void parseStart(ParseContext ctx) {
        StyleElementReader reader = ctx.getReader();
        // A missing id reads as 0, and a missing ed or edGrp as null.
        NamedRangeNode start = new NamedRangeNode(ctx.getSection(), reader.getIntAttribute("id", 0),
                reader.getAttribute("ed", null), EditorGroupNames.fromName(reader.getAttribute("edGrp", null)));
        // Columns are set only when either attribute is there; a missing colLast counts as 0 and
        // is stored as 1.
        if (!reader.getAttribute("colFirst", "").isEmpty() || !reader.getAttribute("colLast", "").isEmpty()) {
            start.setLevel(reader.getIntAttribute("colFirst", 0));
            // Stored one past the last column, so the column range is end-exclusive.
            start.setSecondaryLevel(reader.getIntAttribute("colLast", 0) + 1);
        }
        ctx.appendElement(start);
    }

    static void parseEnd(ParseContext ctx) {
        ctx.appendElement(new IndexedNode(ctx.getSection(), ctx.getReader().getIntAttribute("id", 0)));
    }

    /** Same as parseStart (the paragraph reader's name). */
    static void readBegin(ParseContext ctx) {
        parseStart(ctx);
    }

    /** Same as parseEnd. */
    static void readEnd(ParseContext ctx) {
        parseEnd(ctx);
    }
}
