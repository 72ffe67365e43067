package com.calnodor.layout;

import app.stream.ImageMeta;
import app.stream.ImageParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The handler of an RTF picture group (\pict, control code 99): the picture data, in hexadecimal or
 * as the raw bytes after \binN, and the goal size (\picwgoal, \pichgoal in twips, \picscalex /
 * \picscaley in percent; with no goal, the image's own size) become an inline image shape at the
 * builder's position when the group ends.
 */
class PictureGroup extends ControlHandler {
    private final RtfParserState state;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    /**
     * Holds the first hex digit of a byte until its pair arrives; -1 when none is pending.
     */
    private int highDigit = -1;
    /** A \binN with N above 0 was read: the next text is N raw bytes, one character a byte. */
    private boolean binary;
    private int widthGoal;
    private int heightGoal;
    private int scaleX = 100;
    private int scaleY = 100;
    /** The image shape the group made when it ended (a floating shape's picture takes its place from RtfBodyHandler). */
    AutoShape shape;

    PictureGroup(RtfParserState state) {
        super(state);
        this.state = state;
    }

    /** The group has not read what it needs to take binary picture data. */
    boolean isNotReady() {
        return !binary;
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
            case "\\bin":
                // \bin0 or a negative count leaves hex reading on.
                binary = word.getParameter() > 0;
                break;
            default:
                break;
        }
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        if (binary) {
            // Only the one text run after \bin is raw. The flag is cleared first, so later text is
            // read as hex again.
            binary = false;
            for (char c : text.getText().toCharArray()) {
                // Each character is written as its low 8 bits.
                data.write(c);
            }
            return;
        }
        for (char c : text.getText().toCharArray()) {
            int digit = Character.digit(c, 16);
            // Spaces, line breaks and other non-hex characters between digits are skipped.
            if (digit < 0) {
                continue;
            }
            // Digits pair across text runs, as highDigit outlives a call: 'A' in one run and 'B'
            // in the next give 0xAB.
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
        // A group with no data makes no shape, and shape stays null.
        if (data.size() == 0) {
            return;
        }
        AutoShape shape = new AutoShape(state.getDocument(), 75);
        shape.setPrimaryType(0);
        byte[] picture = data.toByteArray();
        shape.getGeometry().setData(picture);
        double width = widthGoal / 20.0;
        double height = heightGoal / 20.0;
        // Without a goal size a picture ImageIO reads takes its own size (pixels at its dpi, else 96);
        // a metafile or broken data keeps no size.
        ImageMeta meta = null;
        // The image is parsed only when a goal is missing. An unreadable picture leaves meta null,
        // so the goal size, possibly 0, stands.
        try {
            meta = widthGoal > 0 && heightGoal > 0 ? null : ImageParser.parse(picture);
        } catch (IOException e) {
        }
        if (meta != null) {
            width = meta.getPointWidth();
            height = meta.getPointHeight();
        }
        // Percent scale: a goal of 1440 twips (72 points) at \picscalex50 gives 36 points.
        shape.setWidthUnchecked(width * scaleX / 100.0);
        shape.setHeightUnchecked(height * scaleY / 100.0);
        state.getWriter().addItem(shape);
        state.getWriter().finishItem(shape);
        this.shape = shape;
    }
}
