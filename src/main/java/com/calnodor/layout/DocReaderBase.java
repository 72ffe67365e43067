package com.calnodor.layout;

import app.stream.CompoundFile;
import app.stream.DataReader;
import app.stream.MemoryStream;
import app.stream.StorageSource;
import java.util.ArrayList;

/**
 * The binary structures of a DOC file (MS-DOC) the DOC reader works from: the FIB, the table and
 * data streams, and the character, paragraph and section property tables (read from the bin
 * tables' FKPs and the section descriptors), all by file position (FC) except sections (by CP).
 */
abstract class DocReaderBase {
    private final StorageSource source;
    private final MessageSink warnings;
    private final byte[] wordDocument;
    private final Fib fib;
    private final DataReader tableReader;
    private final DataReader dataReader;
    private BinTable<CharacterRun> characterTable;
    private BinTable<ParagraphRun> paragraphTable;
    private BinTable<ParagraphEntry> paragraphs;
    private BinTable<FormattingEntry> sectionTable;

    /**
     * Order matters: the FIB chooses the table stream, and the three property tables are read
     * eagerly from it here.
     */
    DocReaderBase(StorageSource source, String streamName, MessageSink warnings) throws Exception {
        this.source = source;
        this.warnings = warnings;
        CompoundFile file = source.getCompoundFile();
        this.wordDocument = file.getRootStorage().getStream(streamName);
        if (this.wordDocument == null) {
            throw new UnsupportedFileFormatException("The file has no " + streamName + " stream.");
        }
        this.fib = Fib.read(this.wordDocument);
        // The FIB's table-stream flag chooses 1Table or 0Table. If that stream is missing, the
        // reader gets an empty stream instead of failing here.
        byte[] table = file.getRootStorage().getStream(this.fib.usesTable1() ? "1Table" : "0Table");
        this.tableReader = new DataReader(new MemoryStream(table != null ? table : new byte[0]));
        byte[] data = file.getRootStorage().getStream("Data");
        // The Data stream is optional, so this reader stays null without it.
        this.dataReader = data != null ? new DataReader(new MemoryStream(data)) : null;
        readCharacterTable();
        // The paragraph table needs the Data bytes for paragraphs whose sprms are stored there.
        readParagraphTable(data);
        readSectionTable();
    }

    Fib getFib() {
        return fib;
    }

    private PieceTable pieces;
    private CharMap charMap;
    private TextStream unicodeText;
    private TextStream ansiText;

    /** The piece table (Clx): where each CP range of the text is stored. */
    PieceTable getPieces() throws Exception {
        // Read on first use and cached. The same applies to the other lazy getters below.
        if (pieces == null) {
            pieces = PieceTable.read(tableBytes(fib.tables.pieces));
        }
        return pieces;
    }

    private AnnotationPositions comments;

    /** The comments: references, texts, authors and commented ranges. */
    AnnotationPositions getAnnotationPositions() throws Exception {
        if (comments == null) {
            // The commented ranges' ATNBEs: the extra data of SttbfAtnBkmk's (empty) names.
            ArrayList<byte[]> rangeNames = new ArrayList<byte[]>();
            // The names go to a discarded list; only their extra data, the ATNBEs, is kept.
            StringTableReader.read(tableReader, fib.tables.commentRangeNames, new ArrayList<String>(), rangeNames);
            comments = new AnnotationPositions(tableBytes(fib.tables.commentRefs), tableBytes(fib.tables.commentTexts),
                    tableBytes(fib.tables.commentStrings), tableBytes(fib.tables.commentStarts), tableBytes(fib.tables.commentEnds),
                    rangeNames);
        }
        return comments;
    }

    private ShapeStory mainShapes;

    private ShapeStory headerShapes;

    /** The floating shapes and text box texts of a story: 0 the main text, any other the headers. */
    ShapeStory getStory(int storyType) throws Exception {
        // Every non-zero story type shares the header shapes.
        if (storyType == 0) {
            if (mainShapes == null) {
                mainShapes = new ShapeStory(tableBytes(fib.tables.shapesMain), tableBytes(fib.tables.textboxes));
            }
            return mainShapes;
        }
        if (headerShapes == null) {
            headerShapes = new ShapeStory(tableBytes(fib.tables.shapesHeader), tableBytes(fib.tables.headerTextboxes));
        }
        return headerShapes;
    }

    private AnnotationStore footnotes;

    private AnnotationStore endnotes;

    /** The footnotes. */
    AnnotationStore getAnnotationStore() throws Exception {
        if (footnotes == null) {
            footnotes = new AnnotationStore(tableBytes(fib.tables.footnoteRefs), tableBytes(fib.tables.footnoteTexts));
        }
        return footnotes;
    }

    /** The endnotes. */
    AnnotationStore getNoteStore() throws Exception {
        if (endnotes == null) {
            endnotes = new AnnotationStore(tableBytes(fib.tables.endnoteRefs), tableBytes(fib.tables.endnoteTexts));
        }
        return endnotes;
    }

    private FieldPlcs fieldPlcs;


    /** The field characters of the stories (PlcFld per story). */
    FieldPlcs getFieldInfo() throws Exception {
        if (fieldPlcs == null) {
            // One PlcFld per story, seven in all, read from fields[0] to fields[6].
            byte[][] plcs = new byte[7][];
            for (int i = 0; i < 7; i++) {
                plcs[i] = tableBytes(fib.tables.fields[i]);
            }
            fieldPlcs = new FieldPlcs(plcs);
        }
        return fieldPlcs;
    }

    private HeaderStore headerStore;


    /** The header, footer and note separator stories (PlcfHdd). */
    HeaderStore getHeaderStore() throws Exception {
        if (headerStore == null) {
            headerStore = new HeaderStore(tableBytes(fib.tables.headers));
        }
        return headerStore;
    }

    CharMap getCharMap() {

        if (charMap == null) {
            charMap = new CharMap(fib);
        }
        return charMap;
    }

    /** The text of the WordDocument stream read as UTF-16; shares its position with getAnsiText. */
    TextStream getUnicodeText() {
        if (unicodeText == null) {
            // Both streams share one position, so reading either one moves the other.
            TextStream.Position position = new TextStream.Position();
            unicodeText = new TextStream(wordDocument, true, position);
            ansiText = new TextStream(wordDocument, false, position);
        }
        return unicodeText;
    }

    /** The text of the WordDocument stream read as compressed 8-bit characters. */
    TextStream getAnsiText() {
        getUnicodeText();
        return ansiText;
    }


    DataReader getTableReader() {
        return tableReader;
    }

    /** The Data stream (pictures, form fields), or null when the file has none. */
    DataReader getDataReader() {
        return dataReader;
    }

    StorageSource getStreamSet() {
        return source;
    }

    CompoundFile getCompoundFile() {
        return source.getCompoundFile();
    }

    byte[] getWordDocument() {
        return wordDocument;
    }

    MessageSink getWarnings() {
        return warnings;
    }

    byte[] tableBytes(FcLcb at) throws Exception {
        // An absent structure (length 0 or less) gives an empty array without moving the reader.
        // The PLC loops then run zero times, since (0 - 4) / 8 is 0 in Java.
        if (at.length <= 0) {
            return new byte[0];
        }
        // This moves the shared tableReader position, and any later read of tableReader starts
        // from here.
        tableReader.getBaseStream().setPosition(at.offset);
        return tableReader.readBytes(at.length);
    }

    /** The character runs (CHPX FKPs of PlcfBteChpx). */
    BinTable<CharacterRun> getCharacterTable() {
        return characterTable;
    }

    private void readCharacterTable() throws Exception {
        characterTable = new BinTable<>();
        byte[] plc = tableBytes(fib.tables.characterBins);
        // A PlcBteChpx holds n+1 FCs and then n 4-byte page numbers. For 3 FKPs that is 16 + 12 =
        // 28 bytes, and (28 - 4) / 8 = 3.
        int n = (plc.length - 4) / 8;
        for (int i = 0; i < n; i++) {
            // The low 22 bits are the page number; page 3 starts at 1536.
            int page = Fib.i32(plc, (n + 1) * 4 + i * 4) & 0x3FFFFF;
            int fkp = page * 512;
            // Pages that lie past the end of the stream are skipped without a warning.
            if (fkp + 512 > wordDocument.length) {
                continue;
            }
            // The last byte of the 512-byte page is the run count.
            int crun = wordDocument[fkp + 511] & 0xff;
            for (int r = 0; r < crun; r++) {
                // The page opens with crun+1 FCs, and run r spans fc[r] to fc[r+1].
                int start = Fib.i32(wordDocument, fkp + r * 4);
                int end = Fib.i32(wordDocument, fkp + (r + 1) * 4);
                // After the FCs comes one byte per run, a word offset that is doubled here. An
                // offset of 0 means the run has no CHPX, and its props stay null.
                int offset = (wordDocument[fkp + (crun + 1) * 4 + r] & 0xff) * 2;
                FormattingEntry props = null;
                if (offset != 0) {
                    // A CHPX is a count byte followed by that many grpprl bytes.
                    int cb = wordDocument[fkp + offset] & 0xff;
                    props = new FormattingEntry(java.util.Arrays.copyOfRange(wordDocument, fkp + offset + 1, fkp + offset + 1 + cb));
                }
                characterTable.add(start, end, new CharacterRun(props, 0));
            }
        }
    }

    /** The paragraph property runs (PAPX FKPs of PlcfBtePapx). */
    BinTable<ParagraphRun> getParagraphTable() {
        return paragraphTable;
    }

    private void readParagraphTable(byte[] data) throws Exception {
        paragraphTable = new BinTable<>();
        paragraphs = new BinTable<>();
        byte[] plc = tableBytes(fib.tables.paragraphBins);
        // Same PLC layout and page lookup as the character table.
        int n = (plc.length - 4) / 8;
        for (int i = 0; i < n; i++) {
            int page = Fib.i32(plc, (n + 1) * 4 + i * 4) & 0x3FFFFF;
            int fkp = page * 512;
            if (fkp + 512 > wordDocument.length) {
                continue;
            }
            int cpara = wordDocument[fkp + 511] & 0xff;
            for (int r = 0; r < cpara; r++) {
                int start = Fib.i32(wordDocument, fkp + r * 4);
                int end = Fib.i32(wordDocument, fkp + (r + 1) * 4);
                // Paragraph entries are 13 bytes apart: an offset byte followed by a 12-byte PHE.
                int offset = (wordDocument[fkp + (cpara + 1) * 4 + r * 13] & 0xff) * 2;
                byte[] grpprl = new byte[0];
                if (offset != 0) {
                    int cb = wordDocument[fkp + offset] & 0xff;
                    int from = fkp + offset + 1;
                    // A non-zero cb gives 2*cb-1 bytes (cb 5 gives 9). A cb of 0 means the next
                    // byte holds the count, and the size is twice that count. The bytes start with
                    // the 2-byte style index.
                    int size = cb != 0 ? 2 * cb - 1 : 2 * (wordDocument[from++] & 0xff);
                    // The copy is clamped to the end of the stream.
                    grpprl = java.util.Arrays.copyOfRange(wordDocument, from, Math.min(from + size, wordDocument.length));
                }
                // sprmPHugePapx (PropertyRecord.moveToDataStream): after the style index, the paragraph's sprms stand
                // in the Data stream at its offset, behind their 16-bit length.
                if (grpprl.length == 8 && Fib.u16(grpprl, 2) == 0x6646 && data != null && Fib.i32(grpprl, 4) + 2 <= data.length) {
                    // Reached only for an 8-byte grpprl whose sprm is 0x6646 and whose Data offset
                    // leaves room for the 16-bit length.
                    int at = Fib.i32(grpprl, 4);
                    byte[] sprms = java.util.Arrays.copyOfRange(data, at + 2, Math.min(at + 2 + Fib.u16(data, at), data.length));
                    // Keeps the 2-byte style index and puts the sprms from Data in place of the 6
                    // bytes of the huge sprm.
                    grpprl = java.util.Arrays.copyOf(grpprl, 2 + sprms.length);
                    System.arraycopy(sprms, 0, grpprl, 2, sprms.length);
                }
                ParagraphRun run = new ParagraphRun(grpprl);
                paragraphTable.add(start, end, run);
                // Both tables hold the same run object.
                paragraphs.add(start, end, new ParagraphEntry(run));
            }
        }
    }

    /** The paragraphs, by the file positions of their text. */
    BinTable<ParagraphEntry> getParagraphs() {
        return paragraphs;
    }

    /** The sections' properties (SEPX of PlcfSed), by CP. */
    BinTable<FormattingEntry> getSectionTable() {
        return sectionTable;
    }

    private void readSectionTable() throws Exception {
        sectionTable = new BinTable<>();
        byte[] plc = tableBytes(fib.tables.sections);
        // A PlcfSed holds n+1 CPs and then n 12-byte SEDs. For 2 sections that is 12 + 24 = 36
        // bytes, and (36 - 4) / 16 = 2.
        int n = (plc.length - 4) / 16;
        for (int i = 0; i < n; i++) {
            int start = Fib.i32(plc, i * 4);
            int end = Fib.i32(plc, (i + 1) * 4);
            // fcSepx sits 2 bytes into each SED.
            int fcSepx = Fib.i32(plc, (n + 1) * 4 + i * 12 + 2);
            byte[] grpprl = new byte[0];
            // A negative or out-of-range fcSepx leaves the section with empty properties.
            if (fcSepx >= 0 && fcSepx + 2 <= wordDocument.length) {
                // A SEPX is a 16-bit count followed by that many grpprl bytes.
                int cb = Fib.u16(wordDocument, fcSepx);
                grpprl = java.util.Arrays.copyOfRange(wordDocument, fcSepx + 2, Math.min(fcSepx + 2 + cb, wordDocument.length));
            }
            sectionTable.add(start, end, new FormattingEntry(grpprl));
        }
    }

    /** A document nested in the stream after the main one (in 512-byte blocks): not read. */
    void loadSubDocument(int length, String streamName) throws Exception {
        // This always throws.
        throw new UnsupportedFileFormatException("A document nested in the " + streamName + " stream cannot be read.");
    }

    private final FormattingHandler formattingHandler = new FormattingHandler();

    FormattingHandler getFormattingHandler() {
        return formattingHandler;
    }
}
