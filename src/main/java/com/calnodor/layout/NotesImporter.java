package com.calnodor.layout;

import java.util.HashMap;

/**
 * The footnote and endnote separators of a DOCX package (w:footnote / w:endnote whose type is
 * separator, continuationSeparator or continuationNotice), which NoteFactory leaves out: each is
 * read into the document's separator story of its kind (DocumentBase.getStackState: 0-2 the
 * footnote separator, continuation separator and continuation notice, 3-5 the endnote ones, as
 * the DOC reader numbers them).
 */
final class NotesImporter {
    private static final String FOOTNOTES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes";
    private static final String ENDNOTES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes";
    private static final HashMap<String, Integer> KINDS = new HashMap<>();

    static {
        KINDS.put("separator", 0);
        KINDS.put("continuationSeparator", 1);
        KINDS.put("continuationNotice", 2);
    }

    private NotesImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        readSeparators(reader, FOOTNOTES, "footnotes", "footnote", 0);
        readSeparators(reader, ENDNOTES, "endnotes", "endnote", 3);
    }

    private static void readSeparators(XmlReader reader, String relationType, String root, String tag, int firstKind)
            throws Exception {
        StyleElementReader part = reader.createPartReader(relationType);
        if (part == null) {
            return;
        }
        while (part.nextElement(root)) {
            Integer kind = KINDS.get(part.getAttribute("type", "normal"));
            if (!tag.equals(part.currentName()) || kind == null) {
                continue;
            }
            int type = firstKind + kind.intValue();
            IndexedNode2 story = new IndexedNode2(reader.getSection(), type);
            BodyParser.parseInSection(reader, story);
            reader.getSection().getStackState().put(type, story);

        }
        reader.getMainPart();
    }
}
