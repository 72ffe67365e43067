package com.calnodor.layout;

/**
 * Reads a simple field (w:fldSimple): its instruction (instr attribute) and its result runs
 * become a field as the fldChar form gives it: begin, the instruction as a run, separator, the
 * result, end.
 */
final class SimpleFieldReader {
    private SimpleFieldReader() {
    }

    static void read(ParseContext ctx) throws Exception {
        // A missing instr attribute gives an empty instruction.
        read(ctx, ctx.getReader().getAttribute("instr", ""));
    }

    /** A field with this code whose result is the runs the current element holds (fldSimple, hyperlink). */
    static void read(ParseContext ctx, String instruction) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // The begin, separator and end share this one props object. The instruction run gets its
        // own deep copy.
        ParagraphProperties props = new ParagraphProperties();
        FieldBegin begin = new FieldBegin(ctx.getSection(), props, 0);
        ctx.addNodeToCurrent(begin);
        ctx.addNodeToCurrent(new NoteRef(ctx.getSection(), instruction, props.deepClone()));
        FieldResult separator = new FieldResult(ctx.getSection(), props, 0);
        ctx.addNodeToCurrent(separator);
        String name = reader.getName();
        // Reads until the field element closes. A child that is not run content is skipped so the
        // reader stays on the field's children.
        while (reader.readChildElement(name)) {
            // Each result child is read with fresh properties, not the field's.
            if (!RunReader.readRunChild(ctx, new ParagraphProperties())) {
                reader.skip();
            }
        }
        LineElement end = new LineElement(ctx.getSection(), props, 0, true);
        ctx.addNodeToCurrent(end);
        FieldRange range = new FieldRange();
        range.setStart(begin);
        range.setSeparator(separator);
        range.setEnd(end);
        // Set only after start, separator and end are in place, because the code is read from the
        // range.
        range.setType(FieldTypeNames.parseType(range.getCode()));
        range.syncFlags();
    }
}
