package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/**
 * The footnotes (0) or endnotes (1) of a DOC file: the references in the main text with their FRD
 * (auto-numbered or not: PlcffndRef / PlcfendRef) and where each note's text starts in its story
 * (PlcffndTxt / PlcfendTxt).
 */
class NoteTable {
    private final int type;
    private final DataPlc references = new DataPlc(2);
    private final DataPlc texts = new DataPlc(0);

    NoteTable(int type) {
        this.type = type;
    }

    /** The story of the notes: 1 footnotes, 4 endnotes. */
    static int getSubdocumentType(int noteType) {
        return noteType == 0 ? 1 : 4;
    }

    void addReference(int position, boolean auto) {
        references.addEntry(position, new Frd(auto));
    }

    void startText(int position) {
        texts.addEntry(position, null);
    }

    DataPlc getReferences() {
        return references;
    }

    DataPlc getTexts() {
        return texts;
    }

    void write(FibData fib, ByteStreamWriter writer) throws IOException {
        if (references.getCount() == 0) {
            return;
        }
        references.write(type == 0 ? fib.tables.footnoteRefPlc : fib.tables.endnoteRefPlc, writer);
        texts.write(type == 0 ? fib.tables.footnoteTextPlc : fib.tables.endnoteTextPlc, writer);
    }

    /** An FRD: a positive value for an auto-numbered note, 0 for a custom mark. */
    private static final class Frd implements PlcSpec {
        private final boolean auto;

        Frd(boolean auto) {
            this.auto = auto;
        }

        @Override
        public int write(app.stream.DataWriter writer) throws IOException {
            writer.writeShort((short) (auto ? 1 : 0));
            return 2;
        }
    }
}
