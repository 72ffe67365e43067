/*
 * Collects a DOC file's comments while the text is being written, then writes their tables at the
 * end. addComment, startText, startRange and endRange record character positions as the text goes
 * out. Each author is stored once and referenced by index. Each range start waits in openRanges
 * until an endRange with the same id links it to its end. write then resolves each comment's range
 * tag by id and writes the reference table, the text table, the author list and the range tables,
 * passing each table its FIB entry.
 */
package com.calnodor.layout;

import app.stream.DataWriter;
import common.ByteStreamWriter;
import common.Codecs;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The comments of a DOC file: their references in the text with an ATRDPre10 each (author's
 * initials, author index, commented range tag: PlcfandRef), where each comment's text starts in
 * the comment story (PlcfandTxt), the authors (GrpXstAtnOwners) and the commented ranges
 * (SttbfAtnBkmk, PlcfAtnBkf, PlcfAtnBkl), matched to their comments by the comment id.
 */
class CommentTable {
    /**
     * Each reference entry carries a 30-byte ATRD, the size Atrd.write returns; the texts and
     * rangeEnds tables carry positions only (size 0), and each range start carries a 4-byte Fbkf.
     */
    private final DataPlc references = new DataPlc(30);
    private final DataPlc texts = new DataPlc(0);
    private final DataPlc rangeStarts = new DataPlc(4);
    private final DataPlc rangeEnds = new DataPlc(0);
    private final ArrayList<String> authors = new ArrayList<>();
    private final ArrayList<Atrd> comments = new ArrayList<>();
    /**
     * Maps a comment id to its range tag, which is the order in which ranges were started (the
     * first is 0, the second 1); writeRangeNames writes these tags as lTag.
     */
    private final HashMap<Integer, Integer> rangeTags = new HashMap<>();
    /**
     * Holds ranges that have started but not yet ended, keyed by id; endRange removes them.
     */
    private final HashMap<Integer, Fbkf> openRanges = new HashMap<>();

    void addComment(int position, DocumentInfo comment) {
        String author = comment.getAuthor() == null ? "" : comment.getAuthor();
        // Stores each author once, so a second comment by the same author reuses the first one's
        // index.
        if (!authors.contains(author)) {
            authors.add(author);
        }
        Atrd atrd = new Atrd();
        atrd.initials = comment.getInitial() == null ? "" : comment.getInitial();
        atrd.author = authors.indexOf(author);
        atrd.id = comment.getId();
        comments.add(atrd);
        references.addEntry(position, atrd);
    }

    void startText(int position) {
        texts.addEntry(position, null);
    }

    void startRange(int position, int id) {
        rangeTags.put(id, rangeTags.size());
        Fbkf start = new Fbkf();
        openRanges.put(id, start);
        rangeStarts.addEntry(position, start);
    }

    void endRange(int position, int id) {
        // An end with no open start for its id is dropped without changing any table.
        Fbkf start = openRanges.remove(id);
        if (start != null) {
            start.end = rangeEnds.addEntry(position, null);
        }
    }

    DataPlc getReferences() {
        return references;
    }

    DataPlc getTexts() {
        return texts;
    }

    DataPlc getRangeStarts() {
        return rangeStarts;
    }

    DataPlc getRangeEnds() {
        return rangeEnds;
    }

    void write(FibData fib, ByteStreamWriter writer) throws IOException {
        if (comments.isEmpty()) {
            return;
        }
        // Tags are resolved here rather than in addComment, so a range started after its comment's
        // reference still links; a comment with no range keeps -1.
        for (Atrd atrd : comments) {
            Integer tag = rangeTags.get(atrd.id);
            atrd.tag = tag == null ? -1 : tag;
        }
        references.write(fib.tables.commentRefPlc, writer);
        texts.write(fib.tables.commentTextPlc, writer);
        fib.tables.commentOwners.offset = (int) writer.getStream().getPosition();
        int length = 0;
        for (String author : authors) {
            byte[] name = Codecs.getInstance().encode(author);
            // The prefix is the character count, while length adds 2 plus the encoded byte count
            // for each author.
            writer.writeShort((short) author.length());
            writer.writeBytes(name);
            length += 2 + name.length;
        }
        fib.tables.commentOwners.length = length;
        // The three range tables are written only when every started range has ended; otherwise
        // none of them is written.
        if (rangeStarts.getCount() > 0 && openRanges.isEmpty()) {
            writeRangeNames(fib, writer);
            rangeStarts.write(fib.tables.commentBookmarkStarts, writer);
            rangeEnds.write(fib.tables.commentBookmarkEnds, writer);
        }
    }

    /** An FBKF: the index of the range's end in PlcfAtnBkl. */
    private static final class Fbkf implements PlcSpec {
        int end;

        @Override
        public int write(DataWriter writer) throws IOException {
            writer.writeShort((short) end);
            writer.writeShort((short) 0);
            return 4;
        }
    }

    /** SttbfAtnBkmk: an empty name per range with its ATNBE (bmc 0x0100, lTag, lTagOld -1). */
    private void writeRangeNames(FibData fib, ByteStreamWriter writer) throws IOException {
        fib.tables.commentBookmarkNames.offset = (int) writer.getStream().getPosition();
        // 0xFFFF marks extended strings; it is followed by the entry count and 10, the size of
        // each ATNBE.
        writer.writeShort((short) 0xFFFF);
        writer.writeShort((short) rangeTags.size());
        writer.writeShort((short) 10);
        for (int i = 0; i < rangeTags.size(); i++) {
            writer.writeShort((short) 0);
            writer.writeShort((short) 0x0100);
            writer.writeInt(i);
            writer.writeInt(-1);
        }
        // Each entry is a 2-byte empty name plus a 10-byte ATNBE, so three ranges give 6 + 36 = 42
        // bytes.
        fib.tables.commentBookmarkNames.length = 6 + rangeTags.size() * 12;
    }

    /** An ATRDPre10 (MS-DOC 2.9.12). */
    private static final class Atrd implements PlcSpec {
        String initials;
        int author;
        int id;
        int tag = -1;

        @Override
        public int write(DataWriter writer) throws IOException {
            // Initials are cut to 9 characters and written into an 18-byte zero-filled field after
            // their count; with the author index, two zero shorts and the 4-byte tag, the entry
            // comes to 30 bytes.
            String s = initials.length() > 9 ? initials.substring(0, 9) : initials;
            writer.writeShort((short) s.length());
            byte[] chars = new byte[18];
            byte[] text = Codecs.getInstance().encode(s);
            System.arraycopy(text, 0, chars, 0, text.length);
            writer.writeBytes(chars);
            writer.writeShort((short) author);
            writer.writeShort((short) 0);
            writer.writeShort((short) 0);
            writer.writeInt(tag);
            return 30;
        }
    }
}
