package com.calnodor.layout;

import java.nio.charset.Charset;

/**
 * The handler of the document's own group ("\rtf"): its text and the paragraph and character words
 * in force go to the content builder, and the keywords of the control table get the handlers of
 * their destinations (font and colour tables, style sheet, pictures; header, footer, footnote and comment
 * stories get a handler of this class; the groups the reader does not turn into content are
 * ignored whole).
 */
class RtfBodyHandler extends ControlHandler {
    private final RtfParserState state;
    private final RtfParagraphHandler paragraphWords;
    /** The right edge (twips) of the last \cellx of the row format being defined. */
    private int lastCellEdge;
    /** The format of the cell whose \cellx comes next: its merge words go before its \cellx. */
    private CellProperties pendingCell;
    /** The row's preferred width type (\trftsWidth) and value (\trwWidth), which come in either order. */
    private int rowWidthType;
    private int rowWidth;
    /** The type (\trftsWidthB, \trftsWidthA) and value (\trwWidthB, \trwWidthA) of the grid left out before and after the row's cells. */
    private int[] skippedType = new int[2];
    private int[] skippedWidth = new int[2];
    /**
     * What this handler's group is: the document (-1), a footnote (-2), a group whose content goes on in
     * the enclosing story (-3: \*\shppict) or a header / footer story of that type (0-5).
     */
    private final int story;
    private static final int DOCUMENT = -1;
    private static final int FOOTNOTE = -2;
    private static final int SAME_STORY = -3;
    /** A field (\field: start and end marks around its groups) and its result (\fldrslt: the separator, then the result). */
    private static final int FIELD = -4;
    private static final int FIELD_RESULT = -5;
    /** A comment's story (\annotation): its comment, with the initials and author of the groups before it. */
    private static final int ANNOTATION = -6;
    /** A shape's text (\shptxt): its paragraphs go into the shape, which ShapeHandler has put in the text. */
    private static final int TEXT_BOX = -7;
    private DocumentInfo comment;
    /** A footnote's group: its note (an endnote when the group holds \ftnalt). */
    private Footnote note;
    /** The character formatting of the last \chftn outside a note: the reference mark of the note that follows takes it. */
    private ParagraphProperties markFormat;
    /**
     * Held on this handler until the next \annotation group it creates takes them; they are
     * cleared then.
     */
    private String initials = "";
    /** The leader (\\ptabl...) of the positional tab that follows. */
    private int tabLeader;
    private String author = "";

    RtfBodyHandler(RtfParserState state) {
        this(state, DOCUMENT);
    }

    private RtfBodyHandler(RtfParserState state, int story) {
        super(state);
        this.state = state;
        this.story = story;
        // Each handler has its own paragraph word handler but shares the parser state.
        this.paragraphWords = new RtfParagraphHandler(state);
    }

    /**
     * A header or footer story of the section (its type in the binary format's order: 0 even header,
     * 1 header, 2 even footer, 3 footer, 4 first-page header, 5 first-page footer) or a footnote starts.
     */
    @Override
    void start(ControlReader keyword) throws Exception {
        // SAME_STORY and TEXT_BOX start nothing here; their content goes on at the writer's
        // current place.
        if (story >= 0) {
            state.getWriter().startFieldCode(story);
        } else if (story == FOOTNOTE) {
            // The reference mark takes the character formatting of the \chftn before it (Word writes
            // {\super\chftn{\footnote ...}} or {\super\chftn}{\footnote ...}), else the formatting in force.
            note = new Footnote(state.getDocument(), 0, true, "", markFormat != null ? markFormat : state.getStateStack().getCurrent().getRunProperties());
            // Added before the note's text so that its paragraphs go inside it until end closes
            // the block.
            state.getWriter().addBlockElement(note);
        } else if (story == FIELD) {
            state.getWriter().beginGroup();
        } else if (story == FIELD_RESULT) {
            state.getWriter().beginSpecialGroup(new SeparatorInfo(-1));
        } else if (story == ANNOTATION) {
            // createChild set comment before this runs; end closes it with closeFrame.
            state.getWriter().addElement(comment);
        }
    }

    /**
     * Any keyword not listed, \header and \headerr among them, gives 1.
     */
    private static int storyOf(String keyword) {
        switch (keyword) {
            case "\\headerl":
                return 0;
            case "\\footerl":
                return 2;
            // \footer and \footerr both give type 3.
            case "\\footer":
            case "\\footerr":
                return 3;
            case "\\headerf":
                return 4;
            case "\\footerf":
                return 5;
            default:
                return 1;
        }
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        state.getWriter().appendText(text.getText());
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        // The order matters: paragraph words first, then run words, then section words, then the
        // switch. A keyword claimed earlier never reaches the later ones.
        if (paragraphWords.handleControl(word) || paragraphWords.handleNumericControl(word)) {
            return;
        }
        if (applyRunWord(state, state.getStateStack().getCurrent().getRunFormat(), word)) {
            return;
        }
        if (applySectionWord(word)) {
            return;
        }
        RtfContentBuilder writer = state.getWriter();
        switch (word.getKeyword()) {
            case "\\par":
                writer.flushText();
                break;
            case "\\sect":
                writer.beginSection(false);
                break;
            case "\\line":
                writer.appendText(NodeConstants.LINE_BREAK);
                break;
            case "\\page":
                writer.appendText(String.valueOf(ControlChars.BREAK_CHAR));
                break;
            case "\\column":
                writer.appendText(NodeConstants.COLUMN_BREAK);
                break;
            case "\\chpgn":
                // The page number: a PAGE field, as {\field{\*\fldinst PAGE}} reads.
                writer.beginGroup();
                writer.appendText("PAGE");
                // Opened and closed within this one word, with PAGE as the only code text.
                writer.processControl();
                break;
            case "\\tab":
                writer.appendText("\t");
                break;
            case "\\~":
                writer.appendText("\u00a0");
                break;
            case "\\_":
                // The non-breaking and the optional hyphen as the DOCX reader keeps them (w:noBreakHyphen, w:softHyphen).
                writer.appendText(NodeConstants.NON_BREAKING_HYPHEN);
                break;
            case "\\-":
                writer.appendText(NodeConstants.SOFT_HYPHEN);
                break;
            case "\\emdash":
                writer.appendText("\u2014");
                break;
            case "\\endash":
                writer.appendText("\u2013");
                break;
            case "\\bullet":
                writer.appendText("\u2022");
                break;
            case "\\lquote":
                writer.appendText("\u2018");
                break;
            case "\\rquote":
                writer.appendText("\u2019");
                break;
            case "\\ldblquote":
                writer.appendText("\u201c");
                break;
            case "\\rdblquote":
                writer.appendText("\u201d");
                break;
            case "\\trowd":
                // A new row format: the cells' right edges (\cellxN) follow.
                state.getFlow().startRowProperties();
                // Every per-row tracker is reset so that values from the previous row definition
                // do not carry over.
                lastCellEdge = 0;
                rowWidthType = 0;
                rowWidth = 0;
                skippedType = new int[2];
                skippedWidth = new int[2];
                pendingCell = null;
                break;
            case "\\cellx":
                Config row = state.getFlow().getRowProperties();
                // Merge, margin, border and shading words before this \cellx collect in
                // pendingCell; without them the cell gets fresh properties.
                CellProperties cell = pendingCell != null ? pendingCell : new CellProperties();
                if (row.getCellList() == null) {
                    // Only the first \cellx of a row gets here. The indent is taken before the
                    // leading grid width is added, so it is the row's own left edge. For example,
                    // \trleft-108 and \trgaph108 with no \clpadl give -108 + 108 = 0.
                    row.setCellList(new CellList());
                    // The row's indent as the layout measures it (4340): \trleft, the first cell's left edge, and its left margin.
                    row.set(4340, Integer.valueOf(lastCellEdge + cell.getInt(3090, row.getInt(4020, 108))));
                    // The grid left out before the row's cells (\trwWidthB) comes before the first cell.
                    lastCellEdge += row.getGridBeforeWidth();
                }
                // Cleared so that the next cell's words start a new format.
                pendingCell = null;
                // \cellx values are absolute edges, so a width is the distance from the previous
                // edge. For example, \trleft0, \cellx2000 and \cellx5000 give 2000 and 3000.
                cell.setWidth(word.getParameter() - lastCellEdge);
                cell.setPreferredWidth(Length.fromTwips(cell.getWidth()));
                // The next width is measured from this edge.
                lastCellEdge = word.getParameter();
                row.getCellList().add(cell);
                break;
            case "\\trleft":
                // The first cell's left edge: \cellx edges are measured from the margin.
                lastCellEdge = word.getParameter();
                break;
            case "\\clmgf":
            case "\\clmrg":
            case "\\clvmgf":
            case "\\clvmrg":
                // Merges as RtfTableWriter writes them: 3030 horizontal, 3040 vertical; 1 first cell, 2 merged.
                pendingCell = pendingCell != null ? pendingCell : new CellProperties();
                pendingCell.set(word.getKeyword().startsWith("\\clv") ? 3040 : 3030,
                        Integer.valueOf(word.getKeyword().endsWith("gf") ? 1 : 2));
                break;
            case "\\trftsWidth":
            case "\\trwWidth":
                // The table's preferred width (4230): type 1 auto, 2 fiftieths of a percent, 3 twips, as w:tblW.
                if ("\\trftsWidth".equals(word.getKeyword())) {
                    rowWidthType = word.getParameter();
                } else {
                    rowWidth = word.getParameter();
                }
                // Rebuilt from both values on every word; one not yet seen is still 0.
                state.getFlow().getRowProperties().set(4230, Length.fromTypeAndValue(rowWidthType, rowWidth));
                break;
            case "\\trftsWidthB":
            case "\\trwWidthB":
            case "\\trftsWidthA":
            case "\\trwWidthA":
                // The width of the grid left out before (4250) and after (4260) the row's cells, kept when in twips (type 3).
                int side = word.getKeyword().endsWith("B") ? 0 : 1;
                if (word.getKeyword().startsWith("\\trfts")) {
                    skippedType[side] = word.getParameter();
                } else {
                    skippedWidth[side] = word.getParameter();
                }
                // Only twips are kept. Any other type leaves 4250/4260 unset, so
                // RowGridCursor.getSkippedWidth sums the skipped grid columns instead.
                if (skippedType[side] == 3) {
                    state.getFlow().getRowProperties().set(side == 0 ? 4250 : 4260, Integer.valueOf(skippedWidth[side]));
                }
                break;
            case "\\trgaph":
                // Half the space between cells: the left (4020) and right (4320) margin of every cell of the row.
                state.getFlow().getRowProperties().set(4020, Integer.valueOf(word.getParameter()));
                // Both sides take the same half gap; a \trpaddl or \trpaddr that follows overrides
                // one of them.
                state.getFlow().getRowProperties().set(4320, Integer.valueOf(word.getParameter()));
                break;
            // charAt(7) is the side letter t, l, b or r, which picks the key. For example,
            // \trpaddl gives 4020.
            case "\\trpaddt":
            case "\\trpaddl":
            case "\\trpaddb":
            case "\\trpaddr":
                // The row's default cell margins in twips: 4300 top, 4020 left, 4310 bottom, 4320 right.
                state.getFlow().getRowProperties().set(new int[] {4300, 4020, 4310, 4320}["tlbr".indexOf(word.getKeyword().charAt(7))],
                        Integer.valueOf(word.getParameter()));
                break;
            // charAt(6) is the side letter here. For example, \clpadb gives 3080.
            case "\\clpadt":
            case "\\clpadl":
            case "\\clpadb":
            case "\\clpadr":
                // The cell's own margins in twips: 3070 top, 3090 left, 3080 bottom, 3100 right.
                pendingCell = pendingCell != null ? pendingCell : new CellProperties();
                pendingCell.set(new int[] {3070, 3090, 3080, 3100}["tlbr".indexOf(word.getKeyword().charAt(6))], Integer.valueOf(word.getParameter()));
                break;
            // charAt(9) is t, c or b. For example, \clvertalb gives 2.
            case "\\clvertalt":
            case "\\clvertalc":
            case "\\clvertalb":
                // The vertical alignment of the cell's text, as TableParser reads w:vAlign (3060: 0 top, 1 centre, 2 bottom).
                pendingCell = pendingCell != null ? pendingCell : new CellProperties();
                pendingCell.set(3060, Integer.valueOf("tcb".indexOf(word.getKeyword().charAt(9))));
                break;
            // charAt(7) is the side letter. For example, \clbrdrb gives 3110 + 10 * 2 = 3130. The
            // border words that follow apply to this border.
            case "\\clbrdrt":
            case "\\clbrdrl":
            case "\\clbrdrb":
            case "\\clbrdrr":
                // A border of the cell whose \cellx comes next (3110 top, 3120 left, 3130 bottom, 3140 right).
                pendingCell = pendingCell != null ? pendingCell : new CellProperties();
                state.startParagraphBorder(pendingCell, 3110 + 10 * "tlbr".indexOf(word.getKeyword().charAt(7)));
                break;
            // The keyword list and the style array must stay in the same order. Border words with
            // no border started are ignored.
            case "\\brdrs":
            case "\\brdrdb":
            case "\\brdrdot":
            case "\\brdrdash":
                // The current border's line style, as RtfTableWriter.writeBorder writes them: 1 single, 3 double, 6 dotted, 7 dashed.
                if (state.getCurrentBorder() != null) {
                    state.getCurrentBorder().setLineStyle(new int[] {1, 3, 6, 7}[java.util.Arrays.asList("\\brdrs", "\\brdrdb", "\\brdrdot", "\\brdrdash").indexOf(word.getKeyword())]);
                }
                break;
            case "\\brdrw":
                // The current border's width: twips to points.
                if (state.getCurrentBorder() != null) {
                    // 20 twips to the point, so \brdrw15 is 0.75 points.
                    state.getCurrentBorder().setLineWidth(word.getParameter() / 20.0);
                }
                break;
            case "\\brdrcf":
                if (state.getCurrentBorder() != null) {
                    state.getCurrentBorder().setColor(state.getColor(word.getParameter()));
                }
                break;
            case "\\trql":
            case "\\trqc":
            case "\\trqr":
                // The letter after \trq gives 0 left, 1 centre or 2 right.
                state.getFlow().getRowProperties().set(4010, Integer.valueOf("lcr".indexOf(word.getKeyword().charAt(4))));
                break;
            // The keyword list and the key array must stay in the same order. The
            // negative-position words share the key of their positive ones, and the parameter is
            // kept as given.
            case "\\tposx":
            case "\\tposnegx":
            case "\\tposy":
            case "\\tposnegy":
            case "\\tdfrmtxtLeft":
            case "\\tdfrmtxtRight":
            case "\\tdfrmtxtTop":
            case "\\tdfrmtxtBottom":
                // A floating table's position, as TableParser.readPosition keeps it: x 4170, y 4190 (twips),
                // the distances from the text 4220 left, 4280 right, 4210 top, 4270 bottom.
                state.getFlow().getRowProperties().set(new int[] {4170, 4170, 4190, 4190, 4220, 4280, 4210, 4270}[java.util.Arrays.asList(
                        "\\tposx", "\\tposnegx", "\\tposy", "\\tposnegy", "\\tdfrmtxtLeft", "\\tdfrmtxtRight", "\\tdfrmtxtTop",
                        "\\tdfrmtxtBottom").indexOf(word.getKeyword())], Integer.valueOf(word.getParameter()));
                break;
            case "\\tphmrg":
            case "\\tphpg":
            case "\\tphcol":
            case "\\tpvmrg":
            case "\\tpvpg":
            case "\\tpvpara":
                // What x (4150) and y (4160) are measured from: 0 margin, 1 page, 2 column or paragraph.
                state.getFlow().getRowProperties().set(word.getKeyword().startsWith("\\tph") ? 4150 : 4160, Integer.valueOf(
                        Math.min(2, java.util.Arrays.asList("mrg", "pg", "col", "para").indexOf(word.getKeyword().substring(4)))));
                break;
            case "\\tposxl":
            case "\\tposxc":
            case "\\tposxr":
            case "\\tposxi":
            case "\\tposxo":
            case "\\tposyt":
            case "\\tposyc":
            case "\\tposyb":
            case "\\tposyin":
            case "\\tposyout":
                // The x (4180) and y (4200) alignments: 1 left or top, 2 centre, 3 right or bottom, 4 inside, 5 outside.
                state.getFlow().getRowProperties().set(word.getKeyword().charAt(5) == 'x' ? 4180 : 4200, Integer.valueOf(1
                        + java.util.Arrays.asList("l", "c", "r", "i", "o", "t", "c", "b", "in", "out").indexOf(word.getKeyword().substring(6)) % 5));
                break;
            case "\\trhdr":
                state.getFlow().getRowProperties().set(4030, Boolean.valueOf(word.isEnabled()));
                break;
            case "\\trkeep":
                // A row that may not break across pages (4040).
                state.getFlow().getRowProperties().set(4040, Boolean.valueOf(word.isEnabled()));
                break;
            case "\\trrh":
                // Positive: at least the height (rule 0), negative: exactly (rule 1), 0: automatic.
                int height = word.getParameter();
                state.getFlow().getRowProperties().set(4120, Integer.valueOf(Math.abs(height)));
                // For example, \trrh-400 stores 400 with rule 1.
                state.getFlow().getRowProperties().set(4110, Integer.valueOf(height > 0 ? 0 : height < 0 ? 1 : 2));
                break;
            case "\\cell":
            case "\\nestcell":
                writer.applyResult(false);
                break;
            case "\\row":
            case "\\nestrow":
                writer.processGroupBody();
                break;
            case "\\clcbpat":
            case "\\clcfpat":
            case "\\clshdng":
                // The cell's shading (3170): its fill colour and its pattern's colour from the colour table, and
                // its percentage pattern, as a paragraph's.
                pendingCell = pendingCell != null ? pendingCell : new CellProperties();
                // Reuses the shading from an earlier word of the same cell, so the three words
                // combine in any order.
                FillSpec shading = pendingCell.get(3170) instanceof FillSpec ? (FillSpec) pendingCell.get(3170) : new FillSpec();
                if ("\\clcbpat".equals(word.getKeyword())) {
                    RtfParagraphUtil.applyBackgroundPattern(state, shading, word);
                } else if ("\\clcfpat".equals(word.getKeyword())) {
                    RtfParagraphUtil.applyForegroundPattern(state, shading, word);
                } else {
                    RtfParagraphUtil.applyShadingPercent(shading, word);
                }
                pendingCell.set(3170, shading);
                break;
            case "\\brsp":
                // The current border's space from the text: twips to points.
                if (state.getCurrentBorder() != null) {
                    // Integer division drops the fraction, so \brsp30 gives 1.
                    state.getCurrentBorder().setSpace(word.getParameter() / 20);
                }
                break;
            case "\\ptablnone":
            case "\\ptabldot":
            case "\\ptablminus":
            case "\\ptabluscore":
            case "\\ptablmdot":
                // The leader of the positional tab that follows (AbsoluteTabNode: 0 none, 1 dot, 2 hyphen, 3 underscore, 4 middle dot).
                tabLeader = java.util.Arrays.asList("\\ptablnone", "\\ptabldot", "\\ptablminus", "\\ptabluscore", "\\ptablmdot").indexOf(word.getKeyword());
                // Kept until the next positional tab word, which uses it and resets it to 0.
                break;
            case "\\pmartabql":
            case "\\pmartabqc":
            case "\\pmartabqr":
            case "\\pindtabql":
            case "\\pindtabqc":
            case "\\pindtabqr":
                // A positional tab: its alignment (0 left, 1 centre, 2 right) from the margin (0) or the indent (1).
                AbsoluteTabNode tab = new AbsoluteTabNode(state.getDocument(), state.getStateStack().getCurrent().getRunProperties());
                // The last letter gives l 0, c 1, r 2.
                tab.setAlignment("lcr".indexOf(word.getKeyword().charAt(word.getKeyword().length() - 1)));
                tab.setRelativeTo(word.getKeyword().startsWith("\\pind") ? 1 : 0);
                tab.setLeader(tabLeader);
                tabLeader = 0;
                writer.addTokenToStream(tab);
                break;
            case "\\chftn":
                // In a note's text the note's own mark (as DOCX w:footnoteRef); elsewhere the reference
                // mark of the note that follows, whose formatting it keeps.
                if (story == FOOTNOTE) {
                    writer.addChar((char) 2);
                } else {
                    // Kept until the next note group takes it in createChild; a later \chftn
                    // replaces it first.
                    markFormat = state.getStateStack().getCurrent().getRunProperties();
                }
                break;
            case "\\ftnalt":
                // In a note's group: the note is an endnote (type 1).
                if (story == FOOTNOTE) {
                    // note was created in start for a note group; outside a note, \ftnalt is
                    // ignored.
                    note.setFootnoteType(1);
                }
                break;
            case "\\ftnnar":
            case "\\ftnnruc":
            case "\\ftnnrlc":
            case "\\ftnnauc":
            case "\\ftnnalc":
            case "\\aftnnar":
            case "\\aftnnruc":
            case "\\aftnnrlc":
            case "\\aftnnauc":
            case "\\aftnnalc":
                // The footnotes' (endnotes' with \aftn) number style, as CharMapper numbers them: 0 arabic,
                // 1 upper roman, 2 lower roman, 3 upper letter, 4 lower letter.
                noteOptions(word).setNumberStyle(java.util.Arrays.asList("ar", "ruc", "rlc", "auc", "alc")
                        .indexOf(word.getKeyword().substring(word.getKeyword().indexOf("ftnn") + 4)));
                // The suffix after ftnn picks the style. For example, \aftnnruc gives ruc, 1.
                break;
            case "\\ftnstart":
            case "\\aftnstart":
                noteOptions(word).setStartNumber(word.getParameter());
                break;
            case "\\ftnrstcont":
            case "\\ftnrestart":
            case "\\ftnrstpg":
            case "\\aftnrstcont":
            case "\\aftnrestart":
                // When the notes' numbers restart: 0 continuous, 1 each section, 2 each page.
                noteOptions(word).setRestartRule(java.util.Arrays.asList("\\ftnrstcont", "\\ftnrestart", "\\ftnrstpg")
                        .indexOf(word.getKeyword().replace("\\aftn", "\\ftn")));
                // The endnote words are matched in their \ftn form, so \aftnrestart gives 1.
                break;
            case "\\deff":
                state.setDefaultFont(word.getParameter());
                break;
            case "\\deftab":
                state.getDocument().getSettings().defaultTabStop = word.getParameter();
                break;
            case "\\facingp":
                // Facing pages: even pages show the even header and footer (\headerl, \footerl).
                state.getDocument().getSettings().evenAndOddHeaders = true;
                break;
            case "\\ansicpg":
                state.setDecoder(codePage(word.getParameter()));
                break;
            default:
                break;
        }
    }

    /**
     * A character formatting word changes the run formatting of the current state (keys as the DOC
     * reader's CharacterPropertyReader and the DOCX RunPropertyReader: bold 60, italic 70, strike 80,
     * outline 90, shadow 100, small caps 110, caps 120, hidden 130, underline 140, emboss 170, imprint 180, colour 160, size 190 in half-points, vertical
     * alignment 210 (0 baseline, 1 superscript, 2 subscript), position 200 in half-points, character spacing 150 in twips, scale 290 in percent, font 230, double strike 300). False for any other word.
     */
    static boolean applyRunWord(RtfParserState state, ParagraphProperties run, ControlReader word) {
        switch (word.getKeyword()) {
            case "\\plain":
                // Resets the whole run format.
                run.clear();
                return true;
            case "\\b":
                run.setBold(word.isEnabled());
                return true;
            case "\\i":
                run.setItalic(word.isEnabled());
                return true;
            case "\\strike":
                run.put(80, Boolean.valueOf(word.isEnabled()));
                return true;
            case "\\caps":
                run.put(120, Boolean.valueOf(word.isEnabled()));
                return true;
            case "\\scaps":
                run.put(110, Boolean.valueOf(word.isEnabled()));
                return true;
            case "\\outl":
            case "\\shad":
            case "\\embo":
            case "\\impr":
                // Outline (90), shadow (100), emboss (170) and imprint (180), as w:outline, w:shadow, w:emboss and w:imprint.
                run.put(new int[] {90, 100, 170, 180}[java.util.Arrays.asList("\\outl", "\\shad", "\\embo", "\\impr").indexOf(word.getKeyword())],
                        Boolean.valueOf(word.isEnabled()));
                // The keyword list and the key array must stay in the same order.
                return true;
            case "\\super":
                run.put(210, Integer.valueOf(1));
                return true;
            case "\\sub":
                run.put(210, Integer.valueOf(2));
                return true;
            case "\\nosupersub":
                run.put(210, Integer.valueOf(0));
                return true;
            case "\\up":
            case "\\dn":
                // The raised (lowered) position (200) in half-points, as w:position keeps it.
                run.put(200, Integer.valueOf("\\up".equals(word.getKeyword()) ? word.getParameter() : -word.getParameter()));
                // \dn3 stores -3.
                return true;
            case "\\expndtw":
                // The character spacing (150) in twips, as w:spacing keeps it.
                run.put(150, Integer.valueOf(word.getParameter()));
                return true;
            case "\\charscalex":
                // The horizontal scale (290) in percent, as w:w keeps it.
                run.put(290, Integer.valueOf(word.getParameter()));
                return true;
            case "\\expnd":
                // \expnd gives it in quarter points, five twips each.
                run.put(150, Integer.valueOf(word.getParameter() * 5));
                // For example, \expnd4 is one point, 20 twips.
                return true;
            case "\\v":
                run.setHidden(word.isEnabled());
                return true;
            case "\\ul":
                run.setUnderlineMode(word.isEnabled() ? 1 : 0);
                return true;
            case "\\ulw":
            case "\\uldb":
            case "\\uld":
                // The underline kinds as RtfRunFormatter writes them: 2 words, 3 double, 4 dotted.
                run.setUnderlineMode(word.isEnabled() ? 2 + java.util.Arrays.asList("\\ulw", "\\uldb", "\\uld").indexOf(word.getKeyword()) : 0);
                return true;
            case "\\striked":
                run.put(300, Boolean.valueOf(word.isEnabled()));
                return true;
            case "\\highlight":
                // The highlight (20): a colour from the colour table.
                run.put(20, state.getColor(word.getParameter()));
                return true;
            case "\\chcbpat":
                // The run's shading (370): its fill colour from the colour table.
                FillSpec fill = new FillSpec();
                RtfParagraphUtil.applyBackgroundPattern(state, fill, word);
                run.put(370, fill);
                return true;
            case "\\ulnone":
                run.setUnderlineMode(0);
                return true;
            case "\\deleted":
                // Deleted text (a tracked deletion, its delete revision) is left out as DOCX w:del is
                // (RtfContentBuilder.appendText); inserted text (\revised) is read as plain text, as w:ins is.
                run.setDeleteRevision(word.isEnabled() ? new RevisionInfo(1, "", null) : null);
                // The mark carries an empty author and no date. \deleted0 clears it.
                return true;
            case "\\fs":
                // \fs is in half-points, so \fs24 is 12 points.
                run.setSize(word.getParameter());
                return true;
            case "\\f":
                String name = state.getFontName(word.getParameter());
                // An index the font table lacks leaves the font unchanged.
                if (name != null) {
                    run.setFontName(name);
                }
                return true;
            case "\\cf":
                app.stream.ArgbColor color = state.getColor(word.getParameter());
                if (color.isUnset()) {
                    // An unset colour removes 160 instead of storing one.
                    run.remove(160);
                } else {
                    run.put(160, new app.stream.ResultValue(color.getRed(), color.getGreen(), color.getBlue()));
                }
                return true;
            default:
                // Words not handled here go on to the section words and the switch in
                // handleControl.
                return false;
        }
    }

    /** The document words give the page of every section, the section words (after \sectd) their own section's. */
    private static final String[] DOCUMENT_WORDS = {"\\paperw", "\\paperh", "\\margl", "\\margr", "\\margt", "\\margb"};
    private static final String[] SECTION_WORDS = {"\\pgwsxn", "\\pghsxn", "\\marglsxn", "\\margrsxn", "\\margtsxn", "\\margbsxn"};
    /** Section start (2020) words, by the value ParagraphWriter writes them for. */
    private static final String[] SECTION_STARTS = {"\\sbknone", "\\sbkcol", "\\sbkpage", "\\sbkeven", "\\sbkodd"};
    /** Page number style (2320) words, by the style CharMapper numbers them in. */
    private static final String[] PAGE_NUMBER_STYLES = {"\\pgndec", "\\pgnucrm", "\\pgnlcrm", "\\pgnucltr", "\\pgnlcltr"};

    /**
     * A section word changes the section formatting in force (keys as ParagraphWriter writes them:
     * 2260/2270 page width and height, 2280-2310 left, right, top and bottom margins in twips, 2020
     * section start, 2040 title page, 2050/2060 header and footer distances, 2350/2360 columns and their spacing, 2320 page number style, 2240/2250
     * page number restart and start). False for any other word.
     */
    private boolean applySectionWord(ControlReader word) {
        MarkerData section = state.getStateStack().getCurrent().getSectionFormat();
        String keyword = word.getKeyword();
        // A document word sets the document section's value and then, through the same index, the
        // current section's. The key is 2260 + 10 * index, so \margb and \margbsxn both give 2310.
        int index = java.util.Arrays.asList(DOCUMENT_WORDS).indexOf(keyword);
        if (index >= 0) {
            state.getDocumentSection().set(2260 + index * 10, Integer.valueOf(word.getParameter()));
        } else {
            index = java.util.Arrays.asList(SECTION_WORDS).indexOf(keyword);
        }
        if (index >= 0) {
            section.set(2260 + index * 10, Integer.valueOf(word.getParameter()));
            return true;
        }
        index = java.util.Arrays.asList(SECTION_STARTS).indexOf(keyword);
        if (index >= 0) {
            // Index in SECTION_STARTS: \sbkpage gives 2.
            section.set(2020, Integer.valueOf(index));
            return true;
        }
        index = java.util.Arrays.asList(PAGE_NUMBER_STYLES).indexOf(keyword);
        if (index >= 0) {
            // Index in PAGE_NUMBER_STYLES: \pgnlcrm gives 2.
            section.set(2320, Integer.valueOf(index));
            return true;
        }
        switch (keyword) {
            case "\\sectd":
                // \sectd does not reset to empty: it starts from the document's page size, margins
                // and gutter.
                section.clear();
                for (int key = 2260; key <= 2310; key += 10) {
                    if (state.getDocumentSection().get(key) != null) {
                        section.set(key, state.getDocumentSection().get(key));
                    }
                }
                // The document's gutter (2230) too.
                if (state.getDocumentSection().get(2230) != null) {
                    section.set(2230, state.getDocumentSection().get(2230));
                }
                return true;
            case "\\gutter":
                // The gutter in twips (2230), of every section (as the document words) and of this one.
                state.getDocumentSection().set(2230, Integer.valueOf(word.getParameter()));
                section.set(2230, Integer.valueOf(word.getParameter()));
                return true;
            case "\\margmirror":
                // Mirrored margins: the document's page setup mode 1 (PageWidth.multiplePages).
                state.getDocument().getStyleSettings().multiplePages = 1;
                return true;
            case "\\guttersxn":
                section.set(2230, Integer.valueOf(word.getParameter()));
                return true;
            case "\\headery":
            case "\\footery":
                // The header and footer distances from the page edge in twips (2050/2060).
                section.set("\\headery".equals(keyword) ? 2050 : 2060, Integer.valueOf(word.getParameter()));
                return true;
            case "\\titlepg":
                section.set(2040, Boolean.valueOf(word.isEnabled()));
                return true;
            case "\\cols":
                section.set(2350, Integer.valueOf(word.getParameter()));
                return true;
            case "\\colsx":
                section.set(2360, Integer.valueOf(word.getParameter()));
                return true;
            case "\\vertalt":
            case "\\vertalc":
            case "\\vertalj":
            case "\\vertalb":
                // The vertical alignment of the text on the page (2220: 0 top, 1 centre, 2 justified, 3 bottom).
                section.set(2220, Integer.valueOf(java.util.Arrays.asList("\\vertalt", "\\vertalc", "\\vertalj", "\\vertalb").indexOf(keyword)));
                return true;
            case "\\pgbrdrt":
            case "\\pgbrdrl":
            case "\\pgbrdrb":
            case "\\pgbrdrr":
                // A page border (2130 top, 2140 left, 2150 bottom, 2160 right), which the border words
                // after it describe; measured from the page edge (2200 = 1) unless \pgbrdropt says otherwise.
                state.startParagraphBorder(section, 2130 + 10 * "tlbr".indexOf(keyword.charAt(7)));
                // Only defaults to 1, so a \pgbrdropt read earlier is kept.
                if (section.get(2200) == null) {
                    section.set(2200, Integer.valueOf(1));
                }
                return true;
            case "\\pgbrdropt":
                // Bit 32: the page borders are measured from the page edge (1); without it from the text (0).
                section.set(2200, Integer.valueOf((word.getParameter() & 32) != 0 ? 1 : 0));
                // Only bit 32 is read. \pgbrdropt32 gives 1 and \pgbrdropt0 gives 0.
                return true;
            case "\\colno":
                // Columns of their own widths: not equal (2190), the text columns (2170) up to the one
                // numbered, which the \colw width and \colsr space after it that follow describe.
                if (!(section.get(2170) instanceof TextColumnList)) {
                    // The list is made once per section format; later \colno words only grow it.
                    section.set(2170, new TextColumnList());
                }
                // Columns are added up to the number given and never removed, so \colno2 after
                // \colno3 leaves three.
                while (((TextColumnList) section.get(2170)).getCount() < word.getParameter()) {
                    ((TextColumnList) section.get(2170)).add(new TextColumn());
                }
                section.set(2190, Boolean.FALSE);
                return true;
            case "\\colw":
            case "\\colsr":
                // Applies to the last column in the list, which is the highest \colno so far.
                // Without a list the word is consumed and ignored.
                if (section.get(2170) instanceof TextColumnList && ((TextColumnList) section.get(2170)).getCount() > 0) {
                    TextColumnList columns = (TextColumnList) section.get(2170);
                    if ("\\colw".equals(keyword)) {
                        columns.get(columns.getCount() - 1).setWidth(word.getParameter());
                    } else {
                        columns.get(columns.getCount() - 1).setSpaceAfter(word.getParameter());
                    }
                }
                return true;
            case "\\linebetcol":
                // A line between the columns (2180).
                section.set(2180, Boolean.TRUE);
                return true;
            case "\\pgnrestart":
                // Page numbering restarts (2240) at the first number \pgnstarts (2250).
                section.set(2240, Boolean.TRUE);
                return true;
            case "\\pgnstarts":
                section.set(2250, Integer.valueOf(word.getParameter()));
                return true;
            case "\\linemod":
                // Line numbering: every how many lines (2390), first number (2410), restart (2420: 0 each
                // page, 1 each section, 2 continuous), distance from the text in twips (2430).
                section.set(2390, Integer.valueOf(word.getParameter()));
                return true;
            case "\\linestarts":
                section.set(2410, Integer.valueOf(word.getParameter()));
                return true;
            case "\\lineppage":
            case "\\linerestart":
            case "\\linecont":
                section.set(2420, Integer.valueOf(java.util.Arrays.asList("\\lineppage", "\\linerestart", "\\linecont").indexOf(keyword)));
                return true;
            case "\\linex":
                section.set(2430, Integer.valueOf(word.getParameter()));
                return true;
            default:
                return false;
        }
    }

    /** The document's endnote options for an endnote word (\aftn...), its footnote options for a footnote word. */
    private NoteOptions noteOptions(ControlReader word) {
        // Any keyword not starting with \aftn goes to the footnote options.
        return word.getKeyword().startsWith("\\aftn") ? state.getDocument().getEndnoteOptions() : state.getDocument().getFootnoteOptions();
    }

    /** The charset of a Windows code page, or null when Java has none (the decoder then stays). */
    static Charset codePage(int number) {
        // Tried in order, with the first supported name winning. For example, 1252 tries
        // windows-1252 first.
        for (String name : new String[] {"windows-" + number, "cp" + number, "x-windows-" + number}) {
            if (Charset.isSupported(name)) {
                return Charset.forName(name);
            }
        }
        return null;
    }

    @Override
    ControlHandler createChild(ControlToken keyword) throws Exception {
        switch (keyword.getCode()) {
            case ControlTable.FONT_TABLE:
                return new RtfFontTableHandler(state);
            case ControlTable.COLOR_TABLE:
                return new RtfColorTableHandler(state);
            case 99:
                return new PictureGroup(state);
            case ControlTable.PICTURE_GROUP:
                return new RtfBodyHandler(state, SAME_STORY);
            case ControlTable.FIELD:
                // \fldinst is read into the current story as the field's code, \fldrslt becomes
                // the result, and any other field keyword the field itself.
                return new RtfBodyHandler(state, "\\fldrslt".equals(keyword.getKeyword()) ? FIELD_RESULT
                        : "\\fldinst".equals(keyword.getKeyword()) ? SAME_STORY : FIELD);
            case 126:
                return new RtfTocEntryWriter(state, "\\tcn".equals(keyword.getKeyword()));
            case 128:
                return new RtfControlWriter(state);
            case ControlTable.STORY:
                return new RtfBodyHandler(state, storyOf(keyword.getKeyword()));
            case ControlTable.NOTE:
                RtfBodyHandler footnote = new RtfBodyHandler(state, FOOTNOTE);
                // The pending \chftn format moves to the note and is cleared, so a later note
                // without its own \chftn uses the formatting in force.
                footnote.markFormat = markFormat;
                markFormat = null;
                return footnote;
            case ControlTable.STYLE_SHEET:
                return new RtfStyleSheetHandler(state);
            case ControlTable.LIST_TABLE:
                return new RtfListTableHandler(state);
            case ControlTable.NUMBERING:
                return new RtfNumberingHandler(state);
            case ControlTable.SHAPE:
                return new ShapeHandler(state);
            case ControlTable.BOOKMARK:
                return new BookmarkHandler(state, "\\bkmkstart".equals(keyword.getKeyword()));
            case ControlTable.ANNOTATION:
                // Only \annotation opens a story; the other annotation keywords are text groups
                // read by AnnotationPart.
                if (!"\\annotation".equals(keyword.getKeyword())) {
                    return new AnnotationPart(keyword.getKeyword());
                }
                RtfBodyHandler annotation = new RtfBodyHandler(state, ANNOTATION);
                // Set before start runs, which adds it.
                annotation.comment = new DocumentInfo(state.getDocument());
                annotation.comment.setInitial(initials);
                annotation.comment.setAuthor(author);
                // The next comment has none until its own \atnid and \atnauthor.
                initials = author = "";
                return annotation;
            case ControlTable.FORM_FIELD:
                return new FormFieldHandler(state);
            case ControlTable.IGNORED:
                // Information, revision and file tables: not read.
                return new ControlHandler(state) {
                };
            default:
                return null;
        }
    }

    /** The end of the group: the open paragraph and the story, note or (document) section are closed. */
    @Override
    void end() throws Exception {
        if (story >= 0) {
            state.getWriter().finishRun();
        } else if (story == FOOTNOTE || story == TEXT_BOX) {
            state.getWriter().closeBlock();
        } else if (story == DOCUMENT) {
            state.getWriter().flushParagraph();
            // As the DOC reader drops a list beyond the document's lists (DocumentReader.endParagraph), a \lsN
            // that no list override table defined names no list.
            for (Object node : state.getDocument().listNodes(8, true)) {
                CharProperties format = ((ElementNode) node).getParagraphFormat();
                if (format.getListId() != 0 && state.getDocument().getLists().getById(format.getListId()) == null) {
                    format.remove(1120);
                }
            }
        } else if (story == FIELD) {
            state.getWriter().processControl();
        } else if (story == ANNOTATION) {
            state.getWriter().closeFrame();
        }
    }

    /**
     * A group around a comment, read from its text: the comment's range start or end (\*\atrfstart /
     * \*\atrfend id) goes in where the group stands; the initials and author (\*\atnid, \*\atnauthor)
     * go to the comment that follows; the reference id in the comment's story (\*\atnref) becomes its id.
     */
    private final class AnnotationPart extends ControlHandler {
        private final String keyword;
        private final StringBuilder text = new StringBuilder();

        AnnotationPart(String keyword) {
            super(state);
            this.keyword = keyword;
        }

        @Override
        void handleText(ControlReader value) throws Exception {
            text.append(value.getText());
        }

        @Override
        void end() throws Exception {
            // Trimmed. Numeric groups whose text is not a number throw NumberFormatException.
            String value = text.toString().trim();
            switch (keyword) {
                case "\\atnid":
                    // Stored on the enclosing handler, for the next \annotation it creates.
                    initials = value;
                    break;
                case "\\atnauthor":
                    author = value;
                    break;
                case "\\atnref":
                    // comment belongs to the handler that created this part, so \atnref only has
                    // one inside the \annotation group.
                    state.getWriter().relocateElement(comment, Integer.parseInt(value));
                    break;
                case "\\atrfstart":
                    state.getWriter().addSpan(new CommentStart(state.getDocument(), Integer.parseInt(value)));
                    break;
                default:
                    // Any other keyword, \atrfend among them, is read as a range end.
                    state.getWriter().addSpan(new PaddingEffect(state.getDocument(), Integer.parseInt(value)));
                    break;
            }
        }
    }

    /** A bookmark's start or end: its name is the group's text; the mark goes in where the group stands. */
    private static final class BookmarkHandler extends ControlHandler {
        private final RtfParserState state;
        private final boolean start;
        private final StringBuilder name = new StringBuilder();

        BookmarkHandler(RtfParserState state, boolean start) {
            super(state);
            this.state = state;
            this.start = start;
        }

        @Override
        void handleText(ControlReader text) throws Exception {
            name.append(text.getText());
        }

        @Override
        void end() throws Exception {
            String value = name.toString().trim();
            // A group with no name adds no mark.
            if (value.isEmpty()) {
                return;
            }
            if (start) {
                state.getWriter().addMarker(new NamedShapeOption(state.getDocument(), value));
            } else {
                state.getWriter().addRef(new NamedFieldNode(state.getDocument(), value));
            }
        }
    }

    /**
     * A drawing shape ({\shp{\*\shpinst ...}}, Word's floating picture or shape): its picture
     * ({\sp{\sn pib}{\sv {\pict ...}}}) goes in where the shape is anchored, else a shape of its shapeType; a floating
     * one (a \shpwr with \shpbx... or posrelh) takes its place, wrapping and properties as GlossaryHandler reads a
     * VML shape's: \shpleft, \shptop, \shpright, \shpbottom (twips), \shpwr wrap type (4097), \shpwrk side (4098),
     * \shpz z-order, \shpbx... / \shpby... or posrelh / posrelv (912, 914), posh / posv (911, 913), the distances from
     * the text (900-903, EMUs) and fillColor, fFilled, lineColor, fLine.
     */
    private static final class ShapeHandler extends ControlHandler {
        private final RtfParserState state;
        private PictureGroup picture;
        private final java.util.Map<String, Integer> words = new java.util.HashMap<>();
        private final java.util.Map<String, String> properties = new java.util.HashMap<>();
        /** The property being read: its name (\sn) and value (\sv) groups' text. */
        private final StringBuilder name = new StringBuilder();
        private final StringBuilder value = new StringBuilder();
        private StringBuilder text;
        /** The shape its text (\shptxt) went into. */
        private AutoShape textBox;

        ShapeHandler(RtfParserState state) {
            super(state);
            this.state = state;
        }

        @Override
        ControlHandler createChild(ControlToken keyword) throws Exception {
            // Kept so that end can use its shape.
            if (keyword.getCode() == 99) {
                picture = new PictureGroup(state);
                return picture;
            }
            // A text box is only made when there is no picture and no earlier text box.
            if (keyword.getCode() == ControlTable.TEXT_BOX && picture == null && textBox == null) {
                // The shape of its type goes in the text, and its text's paragraphs into it, outside any table (as a note's).
                textBox = new AutoShape(state.getDocument(), number("shapeType", 1));
                state.getWriter().addItem(textBox);
                state.getFlow().save();
                return new RtfBodyHandler(state, TEXT_BOX);
            }
            return null;
        }

        @Override
        void handleControl(ControlReader word) throws Exception {
            switch (word.getKeyword()) {
                case "\\sn":
                    name.setLength(0);
                    // Text goes to whichever of name or value was opened last, until its group
                    // ends.
                    text = name;
                    break;
                case "\\sv":
                    value.setLength(0);
                    text = value;
                    break;
                case "\\shpbxmargin":
                case "\\shpbxpage":
                case "\\shpbxcolumn":
                case "\\shpbymargin":
                case "\\shpbypage":
                case "\\shpbypara":
                    // What x (912) and y (914) are measured from: 0 margin, 1 page, 2 column or paragraph.
                    words.put(word.getKeyword().substring(0, 6), Integer.valueOf(Math.min(2,
                            java.util.Arrays.asList("margin", "page", "column", "para").indexOf(word.getKeyword().substring(6)))));
                    break;
                default:
                    // Every other word is stored with its parameter; a repeated word keeps the
                    // last one.
                    words.put(word.getKeyword(), Integer.valueOf(word.getParameter()));
                    break;
            }
        }

        @Override
        void handleText(ControlReader piece) throws Exception {
            if (text != null) {
                text.append(piece.getText());
            }
        }

        /** A name or value group has closed: after a value, the property is kept. */
        @Override
        void onGroupEnd() throws Exception {
            // An identity check: only a closing value group stores the pair, under the trimmed
            // name, and a repeated name keeps the last value.
            if (text == value) {
                properties.put(name.toString().trim(), value.toString().trim());
            }
            text = null;
        }

        @Override
        void end() throws Exception {
            // A shape with neither a picture nor a text box gets a plain shape of shapeType, 1
            // when that is absent.
            AutoShape shape = picture != null ? picture.shape : textBox;
            if (shape == null) {
                shape = new AutoShape(state.getDocument(), number("shapeType", 1));
                state.getWriter().addItem(shape);
                state.getWriter().finishItem(shape);
            }
            int wrap = words.getOrDefault("\\shpwr", Integer.valueOf(0)).intValue();
            // Positioning only applies with \shpwr above 0 and either \shpbx... or posrelh;
            // otherwise the shape stays as added.
            if (wrap <= 0 || !words.containsKey("\\shpbx") && !properties.containsKey("posrelh")) {
                return;
            }
            int left = words.getOrDefault("\\shpleft", Integer.valueOf(0)).intValue();
            int top = words.getOrDefault("\\shptop", Integer.valueOf(0)).intValue();
            shape.setWrapType(wrap);
            shape.setSecondaryType(words.getOrDefault("\\shpwrk", Integer.valueOf(0)).intValue());
            shape.writeKind(words.getOrDefault("\\shpz", Integer.valueOf(0)).intValue());
            // Twips to points: \shpleft1440 is 72.
            shape.setOffsetX(left / 20.0);
            shape.setOffsetY(top / 20.0);
            // A missing right or bottom gives size 0.
            shape.setWidthUnchecked((words.getOrDefault("\\shpright", Integer.valueOf(left)).intValue() - left) / 20.0);
            shape.setHeightUnchecked((words.getOrDefault("\\shpbottom", Integer.valueOf(top)).intValue() - top) / 20.0);
            // posrelh wins over \shpbx; with neither, 2.
            shape.setWidthMode(number("posrelh", words.getOrDefault("\\shpbx", Integer.valueOf(2)).intValue()));
            shape.setHeightMode(number("posrelv", words.getOrDefault("\\shpby", Integer.valueOf(2)).intValue()));
            shape.setWidthBase(number("posh", 0));
            shape.setHeightBase(number("posv", 0));
            String[] distances = {"dyWrapDistTop", "dxWrapDistLeft", "dyWrapDistBottom", "dxWrapDistRight"};
            for (int i = 0; i < distances.length; i++) {
                if (properties.containsKey(distances[i])) {
                    // EMUs at 12700 to the point, so 114300 is 9 points. i gives 900 top, 901
                    // left, 902 bottom, 903 right.
                    shape.setAttribute(900 + i, app.stream.Codes.encodeInset(number(distances[i], 0) / 12700.0));
                }
            }
            if (properties.containsKey("fillColor")) {
                shape.setFillColor(color(number("fillColor", 0)));
            }
            if (properties.containsKey("fFilled")) {
                // A non-numeric fFilled counts as 1, so the fill stays visible.
                shape.setFillVisible(number("fFilled", 1) != 0);
            }
            if (properties.containsKey("lineColor")) {
                shape.setLineColor(color(number("lineColor", 0)));
            }
            if (properties.containsKey("fLine")) {
                shape.setLineVisible(number("fLine", 1) != 0);
            }
        }

        /** A number property, or the default when the shape has none (or not a number). */
        private int number(String property, int defaultValue) {
            try {
                // Only decimal text parses; anything else gives the default.
                return properties.containsKey(property) ? Integer.parseInt(properties.get(property)) : defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** A colour of a shape property: red in the low byte, then green and blue. */
        private static java.awt.Color color(int bgr) {
            // For example, 0x0000FF is red and 0xFF0000 blue.
            return new java.awt.Color(bgr & 0xFF, (bgr >> 8) & 0xFF, (bgr >> 16) & 0xFF);
        }
    }

    /**
     * A form field's data ({\*\formfield} in a field's code): its type (\fftype 0 text, 1 check box,
     * 2 drop-down), result and default result (\ffres, \ffdefres; 25 takes the default), check box size
     * (\ffhps half-points, \ffsize 0 automatic), maximum length (\ffmaxlen), protection (\ffprot) and the
     * text groups (\ffname, \ffdeftext, \ffl list entries) go into a FieldState, in the members
     * FormFieldXmlReader fills from w:ffData, and in as the field's form field (addSymbol). A
     * {\*\datafield} holds the same data as FFDATA in hex, read as w:fldData is
     * (BinaryFormFieldReader); of a field's two groups (Word writes both) the first read gives its
     * form field.
     */
    private static final class FormFieldHandler extends ControlHandler {
        private final RtfParserState state;
        private final FieldState data = new FieldState();
        private final StringBuilder text = new StringBuilder();
        /** The text group being read (\\ffname, \\ffdeftext, \\ffl...). */
        private String group;
        private int type;
        /**
         * 25 means no result was given; end then uses the default result.
         */
        private int result = 25;
        private int defaultResult;
        /** The group is a \*\datafield, and the form field it holds (null when unreadable). */
        private boolean dataGroup;
        private FieldState binary;

        FormFieldHandler(RtfParserState state) {
            super(state);
            this.state = state;
        }

        /** The text groups are states of this handler too. */
        @Override
        ControlHandler createChild(ControlToken keyword) throws Exception {
            // Nested form field groups reuse this handler, so its fields collect across all of
            // them.
            return keyword.getCode() == ControlTable.FORM_FIELD ? this : null;
        }

        /** A text group starts: the text of the one before it is kept first. */
        @Override
        void start(ControlReader keyword) throws Exception {
            // The text collected so far belongs to the previous group, so it must be kept before
            // group changes.
            keepText();
            group = keyword.getKeyword();
            // Sticky: once a \datafield group is seen, end only adds the binary data.
            dataGroup |= "\\datafield".equals(group);
        }

        @Override
        void handleText(ControlReader piece) throws Exception {
            text.append(piece.getText());
        }

        @Override
        void handleControl(ControlReader word) throws Exception {
            switch (word.getKeyword()) {
                case "\\fftype":
                    type = word.getParameter();
                    break;
                case "\\ffres":
                    result = word.getParameter();
                    break;
                case "\\ffdefres":
                    defaultResult = word.getParameter();
                    break;
                case "\\ffhps":
                    // Half-points to points: \ffhps20 is 10.
                    data.setRawNumericValue(app.stream.Codes.fromDouble(word.getParameter() / 2.0));
                    break;
                case "\\ffsize":
                    data.setSpellCheckDisabled(word.getParameter() == 0);
                    break;
                case "\\ffmaxlen":
                    data.setFlags(word.getParameter());
                    break;
                case "\\ffprot":
                    data.setPassword(!word.isEnabled());
                    break;
                default:
                    break;
            }
        }

        private void keepText() {
            String value = text.toString();
            text.setLength(0);
            if ("\\ffname".equals(group)) {
                data.setValue(value);
            } else if ("\\ffdeftext".equals(group)) {
                data.setOptionsText(value);
            } else if ("\\ffl".equals(group)) {
                // Each \ffl group adds one entry, in order.
                data.getDropDownItems().add(value);
            } else if ("\\datafield".equals(group)) {
                // The whole group's hex text is decoded at once; binary stays null when it is
                // unreadable.
                binary = BinaryFormFieldReader.read(app.stream.BinaryText.decodeHex(value));
            }
        }

        /** The form field's data ends: the field gets its form field. */
        @Override
        void end() throws Exception {
            keepText();
            // A form field already last in the current node comes from the other group of the
            // pair, so the first group read wins.
            if (state.getWriter().currentNode().getLastChild() instanceof FormField) {
                return;
            }
            if (dataGroup) {
                // An unreadable data group adds nothing.
                if (binary != null) {
                    state.getWriter().addSymbol(binary);
                }
                return;
            }
            // For example, \ffres25 with \ffdefres1 on a check box gives checked.
            int chosen = result == 25 ? defaultResult : result;
            if (type == 1) {
                data.setChecked(chosen == 1);
            } else if (type == 2) {
                // For a drop-down, the chosen value is the entry index.
                data.setFieldIndex(chosen);
            }
            state.getWriter().addSymbol(data);
        }
    }
}
