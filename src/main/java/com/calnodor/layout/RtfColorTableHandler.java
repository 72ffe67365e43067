package com.calnodor.layout;

import app.stream.ArgbColor;

/**
 * The colour table (\colortbl): each ";" ends an entry; an entry without \red, \green or \blue is the
 * automatic colour (EMPTY, usually entry 0). The entries go to RtfParserState in order (\cfN, \cbpatN).
 */
class RtfColorTableHandler extends ControlHandler {
    private final RtfParserState state;
    private int red;
    private int green;
    private int blue;
    private boolean defined;

    RtfColorTableHandler(RtfParserState state) {
        super(state);
        this.state = state;
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        switch (word.getKeyword()) {
            case "\\red":
                red = word.getParameter();
                defined = true;
                break;
            case "\\green":
                green = word.getParameter();
                defined = true;
                break;
            case "\\blue":
                blue = word.getParameter();
                defined = true;
                break;
            default:
                break;
        }
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        for (char c : text.getText().toCharArray()) {
            if (c == ';') {
                // An entry with none of \red, \green or \blue is the automatic colour; the defined
                // flag keeps it apart from an explicit black (0, 0, 0).
                state.addColor(defined ? new ArgbColor(255, red, green, blue) : ArgbColor.EMPTY);
                // The components are reset at every ";", so an entry that sets only some of them
                // gets 0 for the rest, never the previous entry's value.
                red = 0;
                green = 0;
                blue = 0;
                defined = false;
            }
        }
    }
}
