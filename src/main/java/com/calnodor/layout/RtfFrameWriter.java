package com.calnodor.layout;

/**
 * Writes a text frame for the RTF writer: its width (1310, \absw), height (1420, \absh), position
 * (1292/1302, \posx/\posy) and distance from the text (1490, \dxfrtext).
 */
final class RtfFrameWriter {
    private RtfFrameWriter() {
    }

    static void write(RtfContext context, Frame frame) {
        RtfBuilder out = context.getBuilder();
        CharProperties props = frame.getProperties();
        writeValue(out, props, 1310, "\\absw");
        writeValue(out, props, 1420, "\\absh");
        writeValue(out, props, 1292, "\\posx");
        writeValue(out, props, 1302, "\\posy");
        writeValue(out, props, 1490, "\\dxfrtext");
    }

    static void write(RtfContext context, FrameGroup group) {
        for (Frame frame : group.getFrames()) {
            write(context, frame);
        }
    }

    private static void writeValue(RtfBuilder out, CharProperties props, int key, String keyword) {
        Object value = props.get(key);
        if (value instanceof Integer) {
            out.writeKeyword(keyword, ((Integer) value).intValue());
        }
    }
}
