package com.calnodor.layout;

/**
 * The page number mark of a run (w:pgNum) as the nodes of a PAGE field: begin, the instruction,
 * separator and end. The result is left to the field update.
 */
final class PageNumberReader {
    private PageNumberReader() {
    }

    static ContainerNode[] read(DocumentBase doc, ParagraphProperties props) {
        // Order matters: begin, instruction, separator, end. Only the instruction gets its own
        // copy of props; the other three share it.
        return new ContainerNode[] {
                new FieldBegin(doc, props, 0),
                new NoteRef(doc, " PAGE ", props.deepClone()),
                new FieldResult(doc, props, 0),
                new LineElement(doc, props, 0, true) };
    }
}
