package com.calnodor.layout;

/**
 * Writes the footnotes (type 0) or endnotes (type 1) part of a DOCX package. When the exporter
 * meets a note it calls {@link #setCurrentNote}: the part's writer becomes current and the note's
 * element is opened, so the note's paragraphs go into it; {@link #nextReferenceId} closes it again
 * and gives the id that the body's reference then carries.
 */
class DocxNoteWriter {
    private final DocxExporter exporter;
    private final String tag;
    private final XmlWriter2 part;
    /**
     * Ids handed out for negative requests start at 1 and grow by one per note.
     */
    private int nextId = 1;
    private int currentId;

    DocxNoteWriter(int type, DocxExporter exporter) throws Exception {
        this.exporter = exporter;
        // Any type other than 1 is written as footnotes.
        String name = type == 1 ? "endnotes" : "footnotes";
        this.tag = type == 1 ? "w:endnote" : "w:footnote";
        this.part = exporter.createPart("/word/" + name + ".xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml." + name + "+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/" + name);
        this.part.writeRootStart("w:" + name);
    }

    /** Opens the note with that id, or with the next free one for a negative id. */
    void setCurrentNote(int id) throws Exception {
        // A non-negative id is used as given and leaves nextId unchanged.
        currentId = id < 0 ? nextId++ : id;
        exporter.pushWriter(part);
        part.startElement(tag);
        part.writeAttribute("w:id", Integer.valueOf(currentId));
    }

    /** Closes the open note, gives the body its writer back and returns the note's id. */
    int nextReferenceId() throws Exception {
        // Must pair with setCurrentNote. It ends that note's element and pops the writer that call
        // pushed.
        part.endElement(tag);
        exporter.popWriter();
        return currentId;
    }

    /**
     * The note settings (ExportCallback.writeNoteSettings): nothing calls it, and the properties
     * it passes (an office-math property set) name no note setting, so nothing is written here; the
     * notes' numbering is written in each w:sectPr (SectionPropertiesWriter.write).
     */
    void writeSettings(Effect settings, boolean footnote) {
    }

    /**
     * Call this once, after the last note. It completes the part whose root the constructor
     * started.
     */
    void writePart() throws Exception {
        part.finish();
    }
}
