package com.calnodor.layout;

import java.nio.charset.Charset;

/**
 * The handler of the document's own group ("\rtf"): its text and the paragraph and character words
 * in force go to the content builder, and the keywords of the control table get the handlers of
 * their destinations (font and colour tables; the groups the reader does not turn into content
 * are ignored whole).
 */
class RtfBodyHandler extends ControlHandler {
    private final RtfParserState state;
    private final RtfParagraphHandler paragraphWords;
    /** The right edge (twips) of the last \cellx of the row format being defined. */
    private int lastCellEdge;

    RtfBodyHandler(RtfParserState state) {
        super(state);
        this.state = state;
        this.paragraphWords = new RtfParagraphHandler(state);
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        state.getWriter().appendText(text.getText());
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        if (paragraphWords.handleControl(word) || paragraphWords.handleNumericControl(word)) {
            return;
        }
        if (applyRunWord(state, state.getStateStack().getCurrent().getRunFormat(), word)) {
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
                writer.addChar('\u000b');
                break;
            case "\\page":
                writer.addChar(ControlChars.BREAK_CHAR);
                break;
            case "\\tab":
                writer.appendText("\t");
                break;
            case "\\~":
                writer.appendText("\u00a0");
                break;
            case "\\_":
                writer.appendText("\u2011");
                break;
            case "\\-":
                writer.appendText("\u00ad");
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
                state.getFlow().takeRowProperties();
                lastCellEdge = 0;
                break;
            case "\\cellx":
                Config row = state.getFlow().getRowProperties();
                if (row.getCellList() == null) {
                    row.setCellList(new CellList());
                }
                CellProperties cell = new CellProperties();
                cell.setWidth(word.getParameter() - lastCellEdge);
                lastCellEdge = word.getParameter();
                row.getCellList().add(cell);
                break;
            case "\\cell":
                writer.applyResult(false);
                break;
            case "\\row":
                writer.processGroupBody();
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
     * reader's CharacterPropertyReader: bold 60, italic 70, strike 80, caps 120, hidden 130,
     * underline 140, colour 160, size 190 in half-points, font 230). False for any other word.
     */
    static boolean applyRunWord(RtfParserState state, ParagraphProperties run, ControlReader word) {
        switch (word.getKeyword()) {
            case "\\plain":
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
            case "\\v":
                run.setHidden(word.isEnabled());
                return true;
            case "\\ul":
                run.setUnderlineMode(word.isEnabled() ? 1 : 0);
                return true;
            case "\\ulnone":
                run.setUnderlineMode(0);
                return true;
            case "\\fs":
                run.setSize(word.getParameter());
                return true;
            case "\\f":
                String name = state.getFontName(word.getParameter());
                if (name != null) {
                    run.setFontName(name);
                }
                return true;
            case "\\cf":
                app.stream.ArgbColor color = state.getColor(word.getParameter());
                if (color.g()) {
                    run.remove(160);
                } else {
                    run.put(160, new app.stream.ResultValue(color.d(), color.e(), color.f()));
                }
                return true;
            default:
                return false;
        }
    }

    /** The charset of a Windows code page, or null when Java has none (the decoder then stays). */
    static Charset codePage(int number) {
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
                return this;
            case 126:
                return new RtfTocEntryWriter(state, "\\tcn".equals(keyword.getKeyword()));
            case 128:
                return new RtfControlWriter(state);
            case ControlTable.STYLE_SHEET:
                return new RtfStyleSheetHandler(state);
            case ControlTable.IGNORED:
                // Information, revision authors, headers, footers and notes: not read.
                return new ControlHandler(state) {
                };
            default:
                return null;
        }
    }

    /** The end of the document: the open paragraph and section are closed. */
    @Override
    void end() throws Exception {
        state.getWriter().flushParagraph();
    }
}
