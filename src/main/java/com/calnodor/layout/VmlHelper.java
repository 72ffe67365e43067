package com.calnodor.layout;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The VML names of shapes the DOCX and WordML writers share: a shape's VML id (_x0000_i for an
 * inline shape, _x0000_s for an anchored one, then its shape id), the number in such a name, and
 * the picture bytes of a compressed metafile (PCZ).
 */
final class VmlHelper {
    private VmlHelper() {
    }

    /** The id a shape's v:shape carries, and that an OLE object or control names it by. */
    static String getShapeIdString(Node2 shape) {
        // A shape that is not an AutoShape gets id 0. Example: an anchored AutoShape with id 1026
        // gives "_x0000_s1026", an inline one "_x0000_i1026".
        int id = shape instanceof AutoShape ? ((AutoShape) shape).getShapeId() : 0;
        return (shape.isAnchored() ? "_x0000_s" : "_x0000_i") + id;
    }

    /** The shape id a control (w:control, w:ocx) names its shape by: the shape's VML id. */
    static String getControlShapeId(Node2 shape) {
        return getShapeIdString(shape);
    }

    /** The number at the end of a VML shape name ("_s1026" -> 1026), -1 when it has none. */
    static int parseShapeId(String name) {
        int end = name.length();
        int start = end;
        // Scans back over trailing digits only, so "_s12a" gives -1. More digits than an int holds
        // make parseInt throw NumberFormatException.
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
            start--;
        }
        return start < end ? Integer.parseInt(name.substring(start, end)) : -1;
    }

    /** The metafile of a PCZ picture: its bytes are zlib-deflated (a raw deflate stream is tried too). */
    static byte[] decompressPcz(byte[] data) throws DataFormatException {
        try {
            return inflate(data, false);
        } catch (DataFormatException e) {
            // Retried as a raw deflate stream; if that fails as well, its exception goes to the
            // caller.
            return inflate(data, true);
        }
    }

    private static byte[] inflate(byte[] data, boolean raw) throws DataFormatException {
        Inflater inflater = new Inflater(raw);
        inflater.setInput(data);
        // Twice the input is only a first guess; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // No output while input or a dictionary is wanted means the data ended early;
                // without this check the loop would never end.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Truncated PCZ picture.");
                }
                out.write(buffer, 0, n);
            }
        } finally {
            // Frees the inflater's native memory even when inflation throws.
            inflater.end();
        }
        return out.toByteArray();
    }
}
