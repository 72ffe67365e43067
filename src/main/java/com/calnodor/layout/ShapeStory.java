package com.calnodor.layout;

/**
 * The floating shapes of a DOC story (PlcSpaMom / PlcSpaHdr: CPs and SPAs of 26 bytes) and the
 * texts of its text boxes (PlcftxbxTxt / PlcfHdrtxbxTxt: CPs and FTXBXS of 22 bytes, the shape id
 * at byte 14).
 */
class ShapeStory {
    private final int[] anchorCps;
    private final ShapeAnchor[] anchors;
    private final int[] textCps;
    private final int[] textShapeIds;

    ShapeStory(byte[] spaPlc, byte[] textPlc) {
        // Each entry takes 30 bytes (4-byte CP plus 26-byte SPA) plus one closing CP. Example: 64
        // bytes give n = 2, with CPs at 0, 4 and 8.
        int n = spaPlc.length >= 30 ? (spaPlc.length - 4) / 30 : 0;
        anchorCps = new int[n];
        anchors = new ShapeAnchor[n];
        for (int i = 0; i < n; i++) {
            anchorCps[i] = Fib.i32(spaPlc, i * 4);
            // The SPAs follow the n + 1 CPs. Example: n = 2 puts them at 12 and 38.
            int at = (n + 1) * 4 + i * 26;
            anchors[i] = new ShapeAnchor(Fib.i32(spaPlc, at), Fib.i32(spaPlc, at + 4), Fib.i32(spaPlc, at + 8),
                    Fib.i32(spaPlc, at + 12), Fib.i32(spaPlc, at + 16), Fib.u16(spaPlc, at + 20));
        }
        // Each entry takes 26 bytes (4-byte CP plus 22-byte FTXBXS) plus one closing CP. Example:
        // 56 bytes give m = 2.
        int m = textPlc.length >= 26 ? (textPlc.length - 4) / 26 : 0;
        textCps = new int[m + 1];
        textShapeIds = new int[m];
        // The m + 1 CPs are read only when there is at least one entry; otherwise the one CP stays
        // 0.
        for (int i = 0; m > 0 && i <= m; i++) {
            textCps[i] = Fib.i32(textPlc, i * 4);
        }
        for (int i = 0; i < m; i++) {
            // Example: m = 2 reads the shape ids at 26 and 48.
            textShapeIds[i] = Fib.i32(textPlc, (m + 1) * 4 + i * 22 + 14);
        }
    }

    /** The anchor of the shape at the CP of the story, or null. */
    ShapeAnchor getShapeAnchor(int cp) {
        for (int i = 0; i < anchorCps.length; i++) {
            if (anchorCps[i] == cp) {
                return anchors[i];
            }
        }
        return null;
    }

    /** The text of the text box with the shape id, or null. */
    DrawingRange getDrawingData(int shapeId) {
        for (int i = 0; i < textShapeIds.length; i++) {
            if (textShapeIds[i] == shapeId) {
                // The text length is the distance to the next CP; textCps holds m + 1 values, so i
                // + 1 is always in range.
                return new DrawingRange(textCps[i], textCps[i + 1] - textCps[i]);
            }
        }
        return null;
    }
}
