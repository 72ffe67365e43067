package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Collects the text of a line with its run formatting and writes it to the document builder as
 * runs when flushed. Text of direction 2 (right to left) is marked so (run attribute 265).
 */
class LineBuilder {
    private final DocumentBuilder builder;
    private final boolean rightToLeft;
    private final ArrayList<Object[]> pieces = new ArrayList<>();
    private boolean boundary;

    LineBuilder(DocumentBuilder builder, boolean rightToLeft) {
        this.builder = builder;
        this.rightToLeft = rightToLeft;
    }

    void addText(String text, ParagraphProperties format, int direction) throws Exception {
        // The format is cloned first so that setting 265 never changes the caller's format, and no
        // two pieces share one.
        ParagraphProperties props = format.deepClone();
        // A direction of 0 takes the builder's direction.
        if (direction == 2 || (direction == 0 && rightToLeft)) {
            props.set(265, Boolean.TRUE);
        }
        // Text of the same formatting joins the previous piece unless a direction boundary lies between.
        if (!boundary && !pieces.isEmpty()) {
            Object[] last = pieces.get(pieces.size() - 1);
            if (((ParagraphProperties) last[1]).isEqual(props)) {
                // The text is appended to the last piece, which keeps that piece's formatting
                // object.
                last[0] = last[0] + text;
                return;
            }
        }
        // The boundary holds only for the next piece added. A later piece with the same formatting
        // joins this one again.
        boundary = false;
        pieces.add(new Object[] {text, props});
    }

    /** Writes the collected text; the builder's run formatting is kept. */
    void flush() throws Exception {
        if (pieces.isEmpty()) {
            return;
        }
        // The builder's own formatting is saved here and restored after the pieces are written.
        ParagraphProperties saved = builder.getFormatContext();
        for (Object[] piece : pieces) {
            builder.setRunProperties((ParagraphProperties) piece[1], false);
            builder.writeText((String) piece[0]);
        }
        pieces.clear();
        boundary = false;
        builder.setRunProperties(saved, false);
    }

    /** Ends a stretch of text of one direction (an embedded bidi level): later text starts a run of its own. */
    void closeDirection(int direction) {
        boundary = true;
    }

    boolean isEmpty() {
        return pieces.isEmpty();
    }

    boolean endsWithSpace() {
        if (pieces.isEmpty()) {
            return false;
        }
        String last = (String) pieces.get(pieces.size() - 1)[0];
        // Only the last piece is checked; an empty last piece gives false.
        return last.length() > 0 && last.charAt(last.length() - 1) == ' ';
    }
}
