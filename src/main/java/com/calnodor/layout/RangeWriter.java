package com.calnodor.layout;

/**
 * Writes the start (0) and end (1) of a border or shading range for the RTF writer: the range's
 * control words at its start, and at its end the control words that turn them off.
 */
final class RangeWriter {
    private RangeWriter() {
    }

    static void write(RtfContext context, BorderRange range, int edge) {
        // Any edge other than 0 is taken as the end.
        context.getBuilder().writeRaw(edge == 0 ? range.getKeywords() : "\\brdrnone");
    }

    static void write(RtfContext context, ShadingRange range, int edge) {
        context.getBuilder().writeRaw(edge == 0 ? range.getKeywords() : "\\shading0");
    }
}
