/*
 * Turns a WordML hyperlink element into a HYPERLINK field in the current paragraph. read builds
 * the field instruction from the element's attributes and adds the begin mark, the instruction
 * text and the separator. It lets HeaderHandler read the element's inline content as the field
 * result, then closes the field with an end mark and sets its type from its code.
 */
package com.calnodor.layout;

/**
 * Reads a WordML hyperlink (w:hlink): its target (w:dest, or w:bookmark inside the document) and
 * its content become a HYPERLINK field: begin, the instruction, separator, the content, end.
 */
final class HyperlinkReader {
    private HyperlinkReader() {
    }

    static void read(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // Example: dest "a.htm" with bookmark "b" gives ' HYPERLINK "a.htm" \l "b" ', with the
        // trailing space added below.
        StringBuilder instruction = new StringBuilder(" HYPERLINK");
        String dest = reader.getAttribute("dest", null);
        String bookmark = reader.getAttribute("bookmark", null);
        String screenTip = reader.getAttribute("screenTip", null);
        if (dest != null) {
            instruction.append(" \"").append(dest).append('"');
        }
        if (bookmark != null) {
            instruction.append(" \\l \"").append(bookmark).append('"');
        }
        if (screenTip != null) {
            instruction.append(" \\o \"").append(screenTip).append('"');
        }
        instruction.append(' ');
        ParagraphProperties props = new ParagraphProperties();
        FieldBegin begin = new FieldBegin(ctx.getSection(), props, 0);
        ctx.addNodeToCurrent(begin);
        ctx.addNodeToCurrent(new NoteRef(ctx.getSection(), instruction.toString(), props.deepClone()));
        FieldResult separator = new FieldResult(ctx.getSection(), props, 0);
        ctx.addNodeToCurrent(separator);
        // This runs after the separator and before the end mark, so the content lands in the field
        // result.
        HeaderHandler.readInlineContent(ctx);
        LineElement end = new LineElement(ctx.getSection(), props, 0, true);
        ctx.addNodeToCurrent(end);
        FieldRange range = new FieldRange(begin, separator, end);
        range.setType(FieldTypeNames.parseType(range.getCode()));
        range.syncFlags();
    }
}
