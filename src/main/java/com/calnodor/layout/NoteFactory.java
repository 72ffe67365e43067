package com.calnodor.layout;

import java.util.HashMap;

/**
 * The footnotes and endnotes of a DOCX package, read from their parts when the reader starts:
 * {@link #create} gives the note (type 0 footnote, 1 endnote) that a footnoteReference or
 * endnoteReference names by id. Separator notes (a type attribute other than "normal") are not
 * kept.
 */
class NoteFactory {
    private static final String FOOTNOTES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
    private static final String ENDNOTES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";

    private final HashMap<Integer, Footnote> footnotes = new HashMap<Integer, Footnote>();
    private final HashMap<Integer, Footnote> endnotes = new HashMap<Integer, Footnote>();

    NoteFactory(XmlReader reader) throws Exception {
        readNotes(reader, FOOTNOTES, "footnotes", "footnote", 0, footnotes);
        readNotes(reader, ENDNOTES, "endnotes", "endnote", 1, endnotes);
    }

    private static void readNotes(XmlReader reader, String relationType, String root, String tag, int type,
            HashMap<Integer, Footnote> notes) throws Exception {
        StyleElementReader part = reader.createPartReader(relationType);
        if (part == null) {
            return;
        }
        while (part.nextElement(root)) {
            if (!tag.equals(part.currentName()) || !"normal".equals(part.getAttribute("type", "normal"))) {
                continue;
            }
            int id = part.getIntAttribute("id", 0);
            Footnote note = new Footnote(reader.getSection(), type);
            BodyParser.parseInSection(reader, note);
            notes.put(Integer.valueOf(id), note);
        }
        reader.getMainPart();
    }

    /** The note of that type and id, or null when the part has none. */
    Footnote create(int type, int id) {
        return (type == 1 ? endnotes : footnotes).get(Integer.valueOf(id));
    }
}
