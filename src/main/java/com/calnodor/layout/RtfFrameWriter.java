package com.calnodor.layout;

/**
 * Writes a text frame for the RTF writer (a framed paragraph's, from RtfParagraphFormatter): what its position is
 * measured from (1290/1300), its width (1310, \absw), height (1420 and its rule 1430, \absh), position
 * (1292/1302, \posx/\posy), alignments (1320/1330), wrapping (1340) and distance from the text (1490, \dxfrtext;
 * 1500 vertical, \dfrmtxty).
 */
final class RtfFrameWriter {
    private RtfFrameWriter() {
    }

    static void write(RtfContext context, Frame frame) {
        RtfBuilder out = context.getBuilder();
        CharProperties props = frame.getProperties();
        // What x and y are measured from (1290, 1300: 0 margin, 1 page, 2 column or paragraph).
        writeWord(out, props, 1290, new String[] {"\\phmrg", "\\phpg", "\\phcol"});
        writeWord(out, props, 1300, new String[] {"\\pvmrg", "\\pvpg", "\\pvpara"});
        writeValue(out, props, 1310, "\\absw");
        // The height's rule (1430) is its sign: positive at least (0), negative exactly (1), 0 automatic (2).
        if (props.get(1420) instanceof Integer) {
            int rule = props.getHeightRule();
            // For a height of 240, rule 0 writes \absh240, rule 1 writes \absh-240 and rule 2
            // writes \absh0.
            out.writeKeyword("\\absh", rule == 2 ? 0 : rule == 1 ? -props.getFrameHeight() : props.getFrameHeight());
        }
        writeValue(out, props, 1292, "\\posx");
        writeValue(out, props, 1302, "\\posy");
        // The alignments (1320, 1330) and the text wrapping (1340), as RtfNumericControls and RtfValueMapper read them.
        writeWord(out, props, 1320, new String[] {"\\posxl", "\\posxc", "\\posxr", "\\posxi", "\\posxo"});
        writeWord(out, props, 1330, new String[] {"\\posyil", "\\posyt", "\\posyc", "\\posyb", "\\posyin", "\\posyout"});
        writeWord(out, props, 1340, new String[] {"\\wrapdefault", "\\nowrap", "\\wraparound", "\\wraptight", "\\wrapthrough", "\\overlay"});
        writeValue(out, props, 1490, "\\dxfrtext");
        // The vertical distance (1500) after the one of all sides.
        writeValue(out, props, 1500, "\\dfrmtxty");
    }

    static void write(RtfContext context, FrameGroup group) {
        // Each frame of the group writes its full set of words, one frame after another.
        for (Frame frame : group.getFrames()) {
            write(context, frame);
        }
    }

    /** The word of the value set at the key, by its index in the words. */
    private static void writeWord(RtfBuilder out, CharProperties props, int key, String[] words) {
        Object value = props.get(key);
        // A value outside the words' range, or one that is not an Integer, writes nothing.
        if (value instanceof Integer && ((Integer) value).intValue() >= 0 && ((Integer) value).intValue() < words.length) {
            out.writeKeyword(words[((Integer) value).intValue()]);
        }
    }

    private static void writeValue(RtfBuilder out, CharProperties props, int key, String keyword) {
        Object value = props.get(key);
        if (value instanceof Integer) {
            out.writeKeyword(keyword, ((Integer) value).intValue());
        }
    }
}
