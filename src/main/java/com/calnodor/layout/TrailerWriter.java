package com.calnodor.layout;

/**
 * Writes what follows the body inside the RTF file's outer group. RTF needs nothing there but the
 * closing brace (which the writer adds), so this ends the body's last line.
 */
final class TrailerWriter {
    private TrailerWriter() {
    }

    static void write(RtfContext context) {
        // Nothing more is written here; writing the closing brace here as well would close the
        // group twice.
        context.getBuilder().newLine();
    }
}
