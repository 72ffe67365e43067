package com.calnodor.layout;

/**
 * Old-style paragraph numbering ({\*\pn ...}, as WordPad and Word 6/95 write it, with no list table):
 * the paragraph that opened the group becomes an item of a one-level list numbered as the words say
 * (\pnlvlblt a bullet, \pnlvlbody or \pnlvlN a number: \pndec, \pnucrm, \pnlcrm, \pnucltr, \pnlcltr;
 * \pnstart, \pnf the label's font, {\pntxtb} / {\pntxta} the text before and after the number).
 * Paragraphs with the same numbering share one list (RtfParserState.getNumberingLists), so the
 * numbers run on.
 */
class RtfNumberingHandler extends ControlHandler {
    /** The number words in the order of their number styles (0 decimal, 1/2 upper/lower roman, 3/4 upper/lower letter; 23 bullet). */
    private static final String[] STYLES = {"\\pndec", "\\pnucrm", "\\pnlcrm", "\\pnucltr", "\\pnlcltr"};

    private final RtfParserState state;
    private CharProperties paragraph;
    private boolean bullet;
    private int style;
    private int start = 1;
    private String font;
    private final StringBuilder before = new StringBuilder();
    private final StringBuilder after = new StringBuilder();
    private StringBuilder text;
    /** The group names a list-table list (\ls): Word's copy for old readers of a paragraph that \ls numbers. */
    private boolean listed;

    RtfNumberingHandler(RtfParserState state) {
        super(state);
        this.state = state;
    }

    /** The paragraph formatting of the state the group stands in. */
    @Override
    void start(ControlReader keyword) throws Exception {
        paragraph = state.getStateStack().getParent().getScope().getProperties();
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        String keyword = word.getKeyword();
        int index = java.util.Arrays.asList(STYLES).indexOf(keyword);
        if (index >= 0) {
            style = index;
        } else if ("\\pnlvlblt".equals(keyword)) {
            bullet = true;
        } else if ("\\pnstart".equals(keyword)) {
            start = word.getParameter();
        } else if ("\\pnf".equals(keyword)) {
            font = state.getFontName(word.getParameter());
        } else if ("\\pntxtb".equals(keyword)) {
            text = before;
        } else if ("\\pntxta".equals(keyword)) {
            text = after;
        } else if ("\\ls".equals(keyword)) {
            listed = true;
        }
    }

    @Override
    void handleText(ControlReader value) throws Exception {
        if (text != null) {
            text.append(value.getText());
        }
    }

    @Override
    void onGroupEnd() throws Exception {
        text = null;
    }

    /** Where \ls gives the paragraph a list of the list table, that list stays. */
    @Override
    void end() throws Exception {
        if (listed || paragraph.getListId() != 0) {
            return;
        }
        String format = bullet ? before.toString() : before + "\u0000" + after;
        String key = bullet + "|" + style + "|" + start + "|" + font + "|" + format;
        ListTemplate list = state.getNumberingLists().get(key);
        if (list == null) {
            list = ListTemplateFactory.create(state.getDocument().getLists(), 1);
            ListLevel level = list.getLevels().get(0);
            level.setNumberStyle(bullet ? 23 : style);
            level.setNumberFormat(bullet && format.isEmpty() ? "\u2022" : format);
            level.setStartAt(start);
            if (font != null) {
                level.getRunProperties().setFontName(font);
            }
            state.getNumberingLists().put(key, list);
        }
        paragraph.set(1120, Integer.valueOf(list.getId()));
        paragraph.set(1110, Integer.valueOf(0));
    }
}
