package com.calnodor.layout;

import app.stream.BinaryDecoder;
import app.stream.MessageFormat;
import app.stream.NumberParser;
import app.stream.StorageNode;
import app.stream.StorageSource;
import java.util.ArrayList;
import java.util.Map;

class DocumentRenderer2 extends DocReaderBase {
    private DocumentBase document;
    private DocumentHandler objectTable;
    private Document2 output;
    private CharacterPropertyReader styleWriter;
    private ParagraphPropertyReader listWriter;
    private TextPropertyReader tableWriter;
    private BlipStore blipStore;
    private boolean modified;
    private ParseSettings context;
    private String streamName;

    DocumentRenderer2(StorageSource textWorker, String streamName, Document2 document2, ParseSettings settings) throws Exception {
        super(textWorker, streamName, settings.getWarningCallback());
        this.document = document2;
        this.objectTable = new DocumentReader(document2, getFib().version, settings);
        this.context = settings;
        this.streamName = streamName;
    }

    void writeDocument() throws Exception {
        String[] fontNames = CharacterPropertyReader.readFontNames(tableBytes(getFib().tables.fonts));
        FibReader.read(this.document.getStyles(), getFib(), getTableReader(), fontNames, getDrawingContext());
        DocStyleResolver resolver = new DocStyleResolver(getFib(), getTableReader());
        DocReadContext aux = DocReadContext.create(getStreamSet(), this.document.getStyles(), resolver, getFib().version, getDrawingContext());
        aux.fontNames = fontNames;
        this.styleWriter = new CharacterPropertyReader(aux);
        this.listWriter = new ParagraphPropertyReader(aux);
        this.tableWriter = new TextPropertyReader(aux);
        this.blipStore = new BlipStore(getOutput(), getDrawingContext());
        // The blips of the blip store stand in the WordDocument stream (the FBSEs' delay stream, MS-DOC 2.9.172).
        this.blipStore.load(getTableReader(), getFib().tables.blips.offset, getFib().tables.blips.length, getWordDocument());
        if (AutoShape.isRenderable(this.blipStore.getContainer())) {
            getOutput().setBackgroundShape(this.blipStore.getContainer());
        }
        new ListReader(aux, this.document.getLists()).read(getTableReader(), getFib(), getDrawingContext());
        NumberingReader renderer = new NumberingReader(aux, this.document.getLists());
        renderer.read(getFib(), getTableReader());
        getOutput().setNumberingFormats(NumberingFormatReader.read(getFib(), getTableReader(), this.document.getLists()));
        renderer.finish();
        BookmarkReader.read(getFib(), getTableReader(), this.document.getBookmarks());
        DocumentPropertiesReader.read(getTableReader(), getFib().tables.documentProperties, getOutput(), aux);
        this.document.getSettings().options.setFlags(getFib().flags);
        if (getFib().tables.hasExtendedData()) {
            getOutput().setExtendedData(new ExtendedData(getFib(), getTableReader(), this.document.getSettings().extendedInfo));
        }
        FieldKeyTable fk = new FieldKeyTable();
        fk.read(getTableReader(), getFib().tables.fieldKeys.offset, getFib().tables.fieldKeys.length);
        new FieldKeyReader().read(getTableReader(), getFib(), fk, this.document.getSettings().fieldKeys);
        getFormattingHandler().apply(fk, getOutput().getFileName());
        if (this.document.getLoadMode() == 1) {
            CustomPropertiesReader cpr = new CustomPropertiesReader(getDrawingContext());
            cpr.read(getCompoundFile().getRootStorage(), getOutput().getCustomProperties(), getOutput().getBuiltInProperties());
        }
        readSummaryStream();
        readAssociatedStrings();
        readCommentCount();
        getTableReader().getBaseStream().setPosition(getFib().tables.customData.offset);
        getOutput().setCustomData(getTableReader().readBytes(getFib().tables.customData.length));
        getTableReader().getBaseStream().setPosition(getFib().tables.extensions.offset);
        new ExtensionReader().read(getTableReader(), getFib().tables.extensions.length, getOutput());
        TrailerReader.read(getFib(), getTableReader(), getOutput());
        getOutput().setCompObj(getCompoundFile().getRootStorage().getStream("\u0001CompObj"));
        getOutput().setMacros(getCompoundFile().getRootStorage().getStorage("Macros"));
        new SectionProcessor(this).process();
        if (getFib().version <= 217) {
            collectPictures();
        }
        ListStorageReader.read(getCompoundFile(), getOutput().getLists(), getDrawingContext());
        CustomXmlReader.read(getCompoundFile(), getOutput().getCustomXmlParts(), getDrawingContext());
        // A nested document follows in 512-byte blocks; read it into the same output.
        if (getFib().subDocumentBlocks > 0) {
            this.output = (Document2) this.document;
            this.output.setDataSource(new Section());
            loadSubDocument(getFib().subDocumentBlocks * 512, this.streamName);
            this.document = this.output.getDataSource();
            this.objectTable = new DocumentReader(this.output.getDataSource(), getFib().version, this.context);
            writeDocument();
        }
    }

    private void logWarning(String message, Object... args) {
        Warnings.warn(getDrawingContext(), 11, message, args);
    }

    private void collectPictures() throws Exception {
        for (ParagraphMarker printerDriver : getOutput().getPrinterSettings()) {
            this.document.getSettings().pictures.add(printerDriver.getData());
        }
    }

    private void readSummaryStream() throws Exception {
        if (getFib().extension.summary.length == 0) {
            return;
        }
        getTableReader().getBaseStream().setPosition(getFib().extension.summary.offset);
        byte[] summary = getTableReader().readBytes(getFib().extension.summary.length);
        this.document.getSettings().summary = BinaryDecoder.getInstance().decode(summary);
    }

    private void readAssociatedStrings() throws Exception {
        if (getFib().tables.associatedStrings.length == 0) {
            return;
        }
        ArrayList<String> strings = new ArrayList<>();
        StringTableReader.read(getTableReader(), getFib().tables.associatedStrings, strings);
        DocumentState sdpg = this.document.getSettings();
        sdpg.associatedText = getAssociatedString(strings, 1);
        if (getFib().hasAssociatedText) {
            sdpg.options.setText(getAssociatedString(strings, 17));
        }
    }

    private String getAssociatedString(ArrayList<String> strings, int index) {
        if (index >= 0 && index <= strings.size() - 1) {
            return strings.get(index);
        }
        Warnings.warn(getDrawingContext(), 11, "Invalid associated string requested for 0x{0:x4}, replaced with empty string.", new Object[]{Integer.valueOf(index)});
        return "";
    }

    private void readCommentCount() throws Exception {
        if (getFib().tables.commentStrings.length == 0) {
            return;
        }
        ArrayList<String> strings = new ArrayList<>();
        StringTableReader.read(getTableReader(), getFib().tables.commentStrings, strings);
        this.document.getSettings().commentCount = strings.size();
    }

    CharacterState getFontInfo(int pos) throws Exception {
        int runIdx = getCharacterTable().findExactIndex(pos);
        if (runIdx < 0) {
            return null;
        }
        CharacterRun run = getCharacterTable().getEntry(runIdx);
        CharacterState state = new CharacterState();
        if (run.properties != null) {
            this.styleWriter.apply(run.properties.getData(), state);
        }
        int cpEnd = getCharacterTable().getPosition(runIdx + 1) - 1;
        int parIndx = getParagraphs().indexOf(cpEnd);
        if (parIndx != -1) {
            ParagraphEntry par = getParagraphs().get(parIndx);
            this.styleWriter.apply(par.getProperties().getData(), state);
        }
        return state;
    }

    /**
     * The properties of the section that starts at the CP (its SEPX read into the section keys
     * 2020-2360), or null when no section starts there.
     */
    MarkerData getSectionProperties(int cp) throws Exception {
        int index = getSectionTable().findExactIndex(cp);
        if (index < 0) {
            return null;
        }
        this.tableWriter.apply(getSectionTable().getEntry(index), null);
        return this.tableWriter.getBase();
    }

    /**
     * The paragraph whose mark stands at the FC (SectionProcessor.collectRange): its PAPX read into
     * paragraph attributes, its table depth and row end (sprmPFInTable 0x2416, sprmPFTtp 0x2417,
     * sprmPFInnerTtp 0x244C, sprmPItap 0x6649), whether the mark is a cell mark (a 0x07 character, or
     * in a nested table a paragraph mark with sprmPFInnerTableCell 0x244B), and for a row end
     * the row's cells (sprmTDefTable 0xD608: boundaries in twips; the first one, less the grid the row
     * leaves out, is the row's offset, 5102, as DocumentReader normalizes it; each cell's merges and borders), their margin
     * (sprmTDxaGapHalf 0x9602) and the other table sprms PieceLister writes (default and cell
     * margins, vertical alignment, shading, borders in full colour, alignment, preferred width, the grid left out before and after the cells, can't split, height, a floating table's position).
     */
    SectionRange createRange(int fc, int count) throws Exception {
        SectionRange range = new SectionRange(new CharProperties(), new ParagraphTableState(), new Config());
        int index = getParagraphTable().findIndex(fc);
        if (index < 0) {
            return range;
        }
        byte[] papx = getParagraphTable().getEntry(index).getData();
        ParagraphExtras extras = new ParagraphExtras();
        this.listWriter.apply(papx, range.properties, extras);
        // The PAPX's style index is the paragraph's style (1000); Normal (0) is left unset.
        if (extras.istd != 0) {
            range.properties.set(1000, Integer.valueOf(extras.istd));
        }
        ParagraphTableState layout = range.layout;
        Config row = range.config;
        Sprms.each(papx, 2, (op, d, at, size) -> {
            switch (op) {
                case 0x2416:
                    if (Sprms.u8(d, at) != 0 && layout.depth == 0) {
                        layout.depth = 1;
                    }
                    break;
                case 0x2417:
                case 0x244C:
                    layout.rowEnd |= Sprms.u8(d, at) != 0;
                    break;
                case 0x244B:
                    layout.cellEnd |= Sprms.u8(d, at) != 0;
                    break;
                case 0x6649:
                    layout.depth = Fib.i32(d, at);
                    break;
                case 0x9602:
                    // sprmTDxaGapHalf: the left (4020) and right (4320) margin of the row's cells.
                    row.setLeftPadding(Sprms.s16(d, at));
                    row.setRightPadding(Sprms.s16(d, at));
                    break;
                case 0xD608: {
                    int cells = Sprms.u8(d, at);
                    CellList list = new CellList();
                    for (int i = 0; i < cells && at + 1 + (i + 2) * 2 <= at + size; i++) {
                        CellProperties cell = new CellProperties();
                        cell.set(3010, Integer.valueOf(Sprms.s16(d, at + 1 + (i + 1) * 2) - Sprms.s16(d, at + 1 + i * 2)));
                        cell.setPreferredWidth(Length.fromTwips(cell.getWidth()));
                        // The cell's TC80 follows the boundaries: its TCGRF has horzMerge in bits 0-1 (1 first,
                        // 2/3 merged) and vertMerge in bits 5-6 (3 first, 1 merged), as 3030/3040 keep 1 first, 2 merged.
                        int tc = at + 1 + (cells + 1) * 2 + i * 20;
                        if (tc + 2 <= at + size) {
                            int grf = Fib.u16(d, tc);
                            cell.set(3030, Integer.valueOf(Math.min(grf & 3, 2)));
                            cell.set(3040, Integer.valueOf(new int[] {0, 2, 0, 1}[(grf >> 5) & 3]));
                        }
                        // Then its brcTop, brcLeft, brcBottom, brcRight (Brc80: width in eighths of a point, line
                        // style, ico, space in points; 0 no border, -1 nil) as the cell's borders (3110-3140).
                        for (int side = 0; side < 4 && tc + 20 <= at + size; side++) {
                            int brc = Fib.i32(d, tc + 4 + side * 4);
                            if ((brc >> 8 & 0xff) != 0 && brc != -1) {
                                cell.set(3110 + 10 * side, edge(brc));
                            }
                        }
                        list.add(cell);
                    }
                    if (cells > 0) {
                        row.set(5102, Integer.valueOf(Sprms.s16(d, at + 1)));
                    }
                    row.setCellList(list);
                    break;
                }
                case 0xD634:
                case 0xD632:
                    // sprmTCellPaddingDefault: the row's default cell margins (4300 top, 4020 left, 4310 bottom,
                    // 4320 right); sprmTCellPadding: those of the cells itcFirst to itcLim (3070, 3090, 3080, 3100).
                    // CSSAOperand: itcFirst, itcLim, grfbrc (1 top, 2 left, 4 bottom, 8 right), ftsWidth, wWidth.
                    for (int side = 0; side < 4; side++) {
                        if ((Sprms.u8(d, at + 2) & 1 << side) == 0) {
                            continue;
                        }
                        Integer margin = Integer.valueOf(Sprms.s16(d, at + 4));
                        if (op == 0xD634) {
                            row.set(new int[] {4300, 4020, 4310, 4320}[side], margin);
                        }
                        for (int i = Sprms.u8(d, at); op == 0xD632 && row.getCellList() != null && i < Math.min(Sprms.u8(d, at + 1), row.getCellList().size()); i++) {
                            row.getCellList().getCell(i).set(new int[] {3070, 3090, 3080, 3100}[side], margin);
                        }
                    }
                    break;
                case 0xD62F:
                    // sprmTSetBrc: the drawn borders (3110-3140; bordersToApply 1 top, 2 left, 4 bottom, 8 right) of the
                    // cells itcFirst to itcLim over their Brc80s, a Brc: cv (a COLORREF, fAuto 0xFF), width, line style, space.
                    for (int side = 0; side < 4 && size >= 11 && Sprms.u8(d, at + 8) != 0 && Sprms.u8(d, at + 8) != 0xFF; side++) {
                        for (int i = Sprms.u8(d, at); (Sprms.u8(d, at + 2) & 1 << side) != 0 && row.getCellList() != null && i < Math.min(Sprms.u8(d, at + 1), row.getCellList().size()); i++) {
                            Edge edge = edge(Sprms.u8(d, at + 7) | Sprms.u8(d, at + 8) << 8 | (Sprms.u8(d, at + 9) & 31) << 24);
                            if (Sprms.u8(d, at + 6) == 0) {
                                edge.setColor(new app.stream.ArgbColor(255, Sprms.u8(d, at + 3), Sprms.u8(d, at + 4), Sprms.u8(d, at + 5)));
                            }
                            row.getCellList().getCell(i).set(3110 + 10 * side, edge);
                        }
                    }
                    break;
                case 0xD612:
                    // sprmTDefTableShd: the shading (3170) of the cells from the first, a Shd each (none for
                    // one of auto colours, clear, which PieceLister.shd writes for a cell without).
                    for (int i = 0; row.getCellList() != null && i < Math.min(size / 10, row.getCellList().size()); i++) {
                        if (Fib.i32(d, at + i * 10) != 0xFF000000 || Fib.i32(d, at + i * 10 + 4) != 0xFF000000 || Fib.u16(d, at + i * 10 + 8) != 0) {
                            row.getCellList().getCell(i).set(3170, fill(d, at + i * 10));
                        }
                    }
                    break;
                case 0xD62C:
                    // sprmTVertAlign: the vertical alignment (3060: 0 top, 1 centre, 2 bottom) of the cells itcFirst to itcLim.
                    for (int i = Sprms.u8(d, at); row.getCellList() != null && i < Math.min(Sprms.u8(d, at + 1), row.getCellList().size()); i++) {
                        row.getCellList().getCell(i).set(3060, Integer.valueOf(Sprms.u8(d, at + 2)));
                    }
                    break;
                case 0x5400:
                case 0x548A:
                    // sprmTJc90, sprmTJc: the row's alignment (4010: 0 left, 1 centre, 2 right).
                    row.set(4010, Integer.valueOf(Sprms.s16(d, at)));
                    break;
                case 0xF614:
                    // sprmTTableWidth: the table's preferred width (4230): ftsWidth, then wWidth (a percent in fiftieths).
                    row.set(4230, Length.fromTypeAndValue(Sprms.u8(d, at), Sprms.s16(d, at + 1)));
                    break;
                case 0xF617:
                case 0xF618:
                    // sprmTWidthBefore, sprmTWidthAfter: the width of the grid left out before (4250) and after (4260)
                    // the row's cells, kept when in twips (ftsWidth 3, then wWidth).
                    if (Sprms.u8(d, at) == 3) {
                        row.set(op == 0xF617 ? 4250 : 4260, Integer.valueOf(Sprms.s16(d, at + 1)));
                    }
                    break;
                case 0x3403:
                case 0x3466:
                    // sprmTFCantSplit, sprmTFCantSplit90: the row may not break across pages (4040).
                    row.set(4040, Boolean.valueOf(Sprms.u8(d, at) != 0));
                    break;
                case 0x9407: {
                    // sprmTDyaRowHeight: the row's height (4120) and its rule (4110: 0 at least when positive,
                    // 1 exact when negative, 2 auto when 0).
                    int height = Sprms.s16(d, at);
                    row.set(4120, Integer.valueOf(Math.abs(height)));
                    row.set(4110, Integer.valueOf(height > 0 ? 0 : height < 0 ? 1 : 2));
                    break;
                }
                case 0x360D:
                    // sprmTPc: what a floating table's x (4150: 0 margin, 1 page, 2 column; pcHorz in bits 6-7,
                    // 0 column, 1 margin, 2 page) and y (4160: 0 margin, 1 page, 2 paragraph; pcVert in bits 4-5)
                    // are measured from.
                    row.set(4150, Integer.valueOf(new int[] {2, 0, 1, 2}[Sprms.u8(d, at) >> 6 & 3]));
                    row.set(4160, Integer.valueOf(Math.min(2, Sprms.u8(d, at) >> 4 & 3)));
                    break;
                case 0x940E:
                case 0x940F: {
                    // sprmTDxaAbs, sprmTDyaAbs: x (4170) and y (4190), or their alignments (4180, 4200: 1 left or
                    // top ... 5 outside) for XAS 0 left, -4 centre ... -16 outside and YAS -4 top ... -20 outside.
                    int value = Sprms.s16(d, at);
                    boolean x = op == 0x940E;
                    if (value < 0 && value % 4 == 0 && value >= (x ? -16 : -20)) {
                        row.set(x ? 4180 : 4200, Integer.valueOf(-value / 4 + (x ? 1 : 0)));
                    } else {
                        row.set(x ? 4170 : 4190, Integer.valueOf(value));
                    }
                    break;
                }
                case 0x9410:
                case 0x941E:
                case 0x9411:
                case 0x941F:
                    // sprmTDxaFromText, sprmTDxaFromTextRight, sprmTDyaFromText, sprmTDyaFromTextBottom: a floating
                    // table's distances from the text (4220 left, 4280 right, 4210 top, 4270 bottom).
                    row.set(op == 0x9410 ? 4220 : op == 0x941E ? 4280 : op == 0x9411 ? 4210 : 4270, Integer.valueOf(Sprms.s16(d, at)));
                    break;
                default:
                    break;
            }
        });
        // The row's offset is the table's left edge: its first cell boundary less the grid the row leaves out.
        if (row.contains(5102)) {
            row.set(5102, Integer.valueOf(row.getInt(5102, 0) - row.getGridBeforeWidth()));
        }
        layout.cellEnd |= charAt(fc) == '\u0007';
        return range;
    }

    /** A Shd (the pattern and fill colours as COLORREFs, fAuto 0xFF when unset, then ipat) as a shading. */
    static FillSpec fill(byte[] d, int at) {
        FillSpec fill = new FillSpec();
        if (d[at + 3] == 0) {
            fill.setForeColor(new app.stream.ArgbColor(255, d[at] & 0xff, d[at + 1] & 0xff, d[at + 2] & 0xff));
        }
        if (d[at + 7] == 0) {
            fill.setBackColor(new app.stream.ArgbColor(255, d[at + 4] & 0xff, d[at + 5] & 0xff, d[at + 6] & 0xff));
        }
        fill.setPattern(Fib.u16(d, at + 8));
        return fill;
    }

    /** A drawn Brc80 (width in eighths of a point, line style, ico, space in points) as a border. */
    static Edge edge(int brc) {
        int ico = brc >> 16 & 0xff;
        Edge edge = new Edge(brc >> 8 & 0xff, brc & 0xff, ico > 0 && ico < CharacterPropertyReader.ICO.length
                ? new app.stream.ResultValue(0xFF000000 | CharacterPropertyReader.ICO[ico]) : app.stream.ResultValue.EMPTY);
        edge.setSpace(brc >>> 24 & 31);
        return edge;
    }

    /**
     * The character run that holds the FC (CHPX FKPs): its run attributes and special-character
     * flags; returns the FC where the run ends (at most the limit), or the FC itself when no run
     * holds it.
     */
    int fillStyleArrays(int fc, int limit, ParagraphProperties[] props, FieldFlags[] flags) throws Exception {
        int index = getCharacterTable().findIndex(fc);
        if (index < 0) {
            return fc;
        }
        CharacterRun run = getCharacterTable().getEntry(index);
        CharacterState state = new CharacterState();
        byte[] grpprl = run.properties != null ? run.properties.getData() : null;
        if (grpprl != null) {
            this.styleWriter.apply(grpprl, state);
        }
        props[0] = state.properties;
        flags[0] = FieldFlags.read(grpprl, null);
        return Math.min(getCharacterTable().getPosition(index + 1), limit);
    }

    /** The bookmarks' start and end CPs. */
    BookmarkPositions getBookmarkPositions() {
        return new BookmarkPositions(getDocumentModel().getBookmarks());
    }

    // The text walk splits its runs at four more position tables (its shape, frame,
    // hyperlink and comment trackers) whose DOC tables nothing in the tree names; their trackers
    // emit nothing, so none is read: no positions.

    BookmarkPositions getFieldPositions() {
        return BookmarkPositions.NONE;
    }

    BookmarkPositions getFramePositions() {
        return BookmarkPositions.NONE;
    }

    BookmarkPositions getCommentStore() {
        return BookmarkPositions.NONE;
    }

    PositionList getBoundary() {
        return PositionList.EMPTY;
    }

    /** The Data stream (pictures, embedded objects), empty when the file has none. */


    app.stream.DataReader getStreamReader() {
        return getDataReader() != null ? getDataReader() : new app.stream.DataReader(new app.stream.MemoryStream(new byte[0]));
    }

    /** The paragraph runs by FC (PAPX FKPs): a paragraph starts where an entry starts. */

    BinTable<ParagraphRun> getParagraphMap() {
        return getParagraphTable();
    }

    /** The sections' CP ranges. */

    SectionSpans getStoryRanges() {
        return new SectionSpans(getSectionTable());
    }

    /** The text character stored at the FC
 (the piece that holds the FC gives its width), or 0. */
    private char charAt(int fc) throws Exception {
        PieceTable pieces = getPieces();
        for (int i = 0; i < pieces.size(); i++) {
            Piece piece = pieces.getPiece(i);
            int width = piece.unicode ? 2 : 1;
            if (fc >= piece.fc && fc < piece.fc + piece.getLength() * width) {
                byte[] text = getWordDocument();
                return width == 2 ? (char) ((text[fc] & 0xff) | (text[fc + 1] & 0xff) << 8) : (char) (text[fc] & 0xff);
            }
        }
        return 0;
    }

    boolean endsWithMarker() {


        if (getCharacterTable().getCount() > 0) {
            return getCharacterTable().getEntry(getCharacterTable().getCount() - 1).type == 1;
        }
        return false;
    }

    SectionPropertySet getTextProps(int pos, FormattingEntry sectPr) throws Exception {
        int runIdx = getSectionTable().findIndex(pos);
        this.tableWriter.apply(getSectionTable().getEntry(runIdx), sectPr.getData());
        return new SectionPropertySet(this.tableWriter.getBase(), this.tableWriter.getOverrides(), this.tableWriter.getChanges());
    }

    int fillStyleArrays(int pos, FormattingEntry sectPr, ParagraphProperties[] hpapx, ParagraphExtras[] hpapxs) throws Exception {
        int lfoIdx = getParagraphTable().findIndex(pos);
        ParagraphRun lfo = getParagraphTable().getEntry(lfoIdx);
        hpapx[0] = new ParagraphProperties();
        hpapxs[0] = new ParagraphExtras();
        this.listWriter.apply(lfo.getData(), hpapx[0], hpapxs[0]);
        this.listWriter.apply(sectPr.getData(), hpapx[0], hpapxs[0]);
        return getParagraphTable().getPosition(lfoIdx + 1);
    }

    Node2 acquireBlip(int pos, int ch) {
        Node2 res = this.blipStore.get(pos, ch);
        this.blipStore.remove(pos, ch);
        return res;
    }

    /**
     * The picture whose OfficeArt data (size bytes) follows, in the Data stream, the PICF header the
     * DOC text walk has just read (SectionProcessor.emitShape).
     */
    AutoShape createPicture(int size) throws Exception {
        return PictureFactory.fromPayload(this.blipStore, getStreamReader().read(size), getDrawingContext());
    }


    OleObject findOleObject(int oid) throws Exception {
        Iterable objectPool = getCompoundFile().getRootStorage().getStorage("ObjectPool");
        if (objectPool == null) {
            logWarning("Document 'ObjectPool' stream is missed, OLE objects will be lost.", new Object[0]);
            return null;
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) objectPool) {
            int currentId = NumberParser.parseInt(MessageFormat.trimStart((String) entry.getKey(), '_'));
            if (currentId != Integer.MIN_VALUE && oid == currentId) {
                return new OleObject(oid, (StorageNode) entry.getValue());
            }
        }
        logWarning(MessageFormat.format("Embedded OLE object data is missed for ObjectID: 0x{0:x4}.", new Object[]{Integer.valueOf(oid)}), new Object[0]);
        return null;
    }

    DocumentBase getDocumentModel() {
        return this.document;
    }

    Document2 getOutput() {
        return this.output != null ? this.output : (Document2) this.document;
    }

    DocumentHandler getObjectTable() {
        return this.objectTable;
    }

    boolean isModified() {
        return this.modified;
    }

    void setModified(boolean modified2) {
        this.modified = modified2;
    }

    private MessageSink getDrawingContext() {
        return this.context.getWarningCallback();
    }
}
