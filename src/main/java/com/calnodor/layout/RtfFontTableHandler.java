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

    @Override
    void end() throws Exception {
        addFont();
    }

    private void addFont() {
        String value = name.toString().trim();
        if (number >= 0 && !value.isEmpty()) {
            state.addFont(number, value);
        }
        number = -1;
        name.setLength(0);
    }
}
