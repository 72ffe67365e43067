package com.calnodor.layout;

import app.stream.DataReader;

/**
 * The header of a DOC picture in the Data stream (PICF, MS-DOC 2.9.192), read from the reader's
 * position: the total size (lcb, "end" counted from the header's start), the header size (68), the
 * mapping mode (mfpf.mm: 100 MM_SHAPE, 102 MM_SHAPEFILE, 8 a raw metafile), the presentation mode
 * (innerHeader mmPM, "mode"), the goal size (twips) and the scale (thousandths).
 */
class PictureDescriptor {
    final int end;
    final int headerSize;
    final int type;
    final int mode;
    private final int goalWidth;
    private final int goalHeight;
    private final int scaleX;
    private final int scaleY;

    PictureDescriptor(DataReader reader) throws Exception {
        // The first 6 bytes are lcb (4 bytes) and cbHeader (2 bytes).
        byte[] header = reader.readBytes(6);
        end = Fib.i32(header, 0);
        headerSize = Fib.u16(header, 4);
        // Reads the rest of the header up to byte 68 at most, and nothing when cbHeader is 6 or
        // less. Any header bytes past 68 stay unread in the reader.
        byte[] rest = reader.readBytes(Math.max(0, Math.min(headerSize, 68) - 6));
        // Offsets in rest are 6 less than in the PICF: mm is header offset 6, dxaGoal 28, mx 32.
        // Each field reads 0 when the header is too short to hold it.
        type = rest.length >= 2 ? Fib.u16(rest, 0) : 0;
        mode = rest.length >= 18 ? Fib.u16(rest, 16) : 0;
        goalWidth = rest.length >= 24 ? Fib.u16(rest, 22) : 0;
        goalHeight = rest.length >= 26 ? Fib.u16(rest, 24) : 0;
        // A header too short for the scale reads as 1000 (100%), so applyTo then uses the goal
        // size unchanged.
        scaleX = rest.length >= 28 ? Fib.u16(rest, 26) : 1000;
        scaleY = rest.length >= 30 ? Fib.u16(rest, 28) : 1000;
    }

    /** The header gives a size to show the picture at. */
    boolean isValid() {
        // A zero in either dimension, including one from a short header, makes the header invalid.
        return goalWidth > 0 && goalHeight > 0;
    }

    /** Gives the shape the picture's shown size: goal size times scale, in points. */
    void applyTo(Node2 shape) {
        // Twips to points (/20), times the scale in thousandths: goal 2880 at scale 500 gives 2880
        // / 20 * 0.5 = 72 points.
        shape.setWidthUnchecked(goalWidth / 20.0 * scaleX / 1000.0);
        shape.setHeightUnchecked(goalHeight / 20.0 * scaleY / 1000.0);
    }
}
