package com.calnodor.layout;

/**
 * The font table (\fonttbl): each entry's \fN number and its name, which ends with ";" (or with the
 * entry's group), go to the load's font table (RtfParserState.addFont), where \fN of the text finds it.
 */
class RtfFontTableHandler extends ControlHandler {
    private final RtfParserState state;
    private int number = -1;
    private final StringBuilder name = new StringBuilder();

    RtfFontTableHandler(RtfParserState state) {
        super(state);
        this.state = state;
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        if ("\\f".equals(word.getKeyword())) {
            // A new \fN starts an entry; any name text gathered before it is dropped.
            number = word.getParameter();
            name.setLength(0);
        }
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        for (char c : text.getText().toCharArray()) {
            if (c == ';') {
                addFont();
            } else {
                name.append(c);
            }
        }
    }

    @Override
    void onGroupEnd() throws Exception {
        addFont();
    }

    /** The table is complete: the default font (\deffN) becomes the document's default run font. */
    @Override
    void end() throws Exception {
        addFont();
        String defaultName = state.getFontName(state.getDefaultFont());
        // The name is null when \deffN names a font that was never added, and the default run font
        // is then left as it is.
        if (defaultName != null) {
            state.getDocument().getStyles().getParagraphProperties().setFontName(defaultName);
        }
    }

    private void addFont() {
        String value = name.toString().trim();
        // An entry with no number or a blank name is skipped.
        if (number >= 0 && !value.isEmpty()) {
            state.addFont(number, value);
        }
        // The reset lets a ";" followed by the group end, or by end(), add the entry only once.
        number = -1;
        name.setLength(0);
    }
}
