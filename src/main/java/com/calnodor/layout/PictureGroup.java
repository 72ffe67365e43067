package com.calnodor.layout;

import java.io.ByteArrayOutputStream;

/**
 * The handler of an RTF picture group (\pict, control code 99): the hexadecimal picture data and the
 * goal size (\picwgoal, \pichgoal in twips, \picscalex / \picscaley in percent) become an inline
 * image shape at the builder's position when the group ends. Data given as \bin is not taken: the
 * group is never ready for it, so the reader skips it (RtfReader.handleBinary).
 */
class PictureGroup extends ControlHandler {
    private final RtfParserState state;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private int highDigit = -1;
    private int widthGoal;
    private int heightGoal;
    private int scaleX = 100;
    private int scaleY = 100;

    PictureGroup(RtfParserState state) {
        super(state);
        this.state = state;
    }

    /** The group has not read what it needs to take binary picture data. */
    boolean isNotReady() {
        return true;
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        switch (word.getKeyword()) {
            case "\\picwgoal":
                widthGoal = word.getParameter();
                break;
            case "\\pichgoal":
                heightGoal = word.getParameter();
                break;
            case "\\picscalex":
                scaleX = word.getParameter();
                break;
            case "\\picscaley":
                scaleY = word.getParameter();
                break;
            default:
                break;
        }
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        for (char c : text.getText().toCharArray()) {
            int digit = Character.digit(c, 16);
            if (digit < 0) {
                continue;
            }
            if (highDigit < 0) {
                highDigit = digit;
            } else {
                data.write(highDigit << 4 | digit);
                highDigit = -1;
            }
        }
    }

    @Override
    void end() throws Exception {
        if (data.size() == 0) {
            return;
        }
        AutoShape shape = new AutoShape(state.getDocument(), 75);
        shape.setPrimaryType(0);
        shape.getGeometry().setData(data.toByteArray());
        if (widthGoal > 0 && heightGoal > 0) {
            shape.setWidthUnchecked(widthGoal / 20.0 * scaleX / 100.0);
            shape.setHeightUnchecked(heightGoal / 20.0 * scaleY / 100.0);
        }
        state.getWriter().addItem(shape);
        state.getWriter().finishItem(shape);
    }
}
