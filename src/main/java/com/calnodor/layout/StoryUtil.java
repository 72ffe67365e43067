package com.calnodor.layout;

import app.stream.DataReader;

/** Story numbers of the DOC text walk (SectionProcessor): 0 main text, 2 headers; their shapes' text stories and blip keys. */
final class StoryUtil {
    private StoryUtil() {
    }

    /** The story that holds the text of the shapes of a story: 5 text boxes (main text), 6 header text boxes. */
    static int storyIndex(int storyType) {
        // Every type other than 0 maps to the header text boxes, not only 2.
        return storyType == 0 ? 5 : 6;
    }

    /** The drawing the shapes of a story belong to (BlipStore): 0 the main text's, 1 the headers'. */
    static int shapeKey(int storyType) {
        return storyType == 0 ? 0 : 1;
    }

    /**
     * A counted string of the Data stream (the picture name of a PICF, MS-DOC 2.9.192): its length
     * (a byte, or a 16-bit word when wideCount), then the characters (8-bit, or UTF-16 when unicode).
     */
    static String readString(DataReader reader, boolean unicode, boolean wideCount) throws Exception {
        // The masks keep the count unsigned: a byte 0xC8 is 200, not -56.
        int length = wideCount ? reader.readShort() & 0xffff : reader.readByte() & 0xff;
        // UTF-16 takes two bytes per character, so 5 characters read 10 bytes.
        byte[] data = reader.readBytes(unicode ? length * 2 : length);
        return unicode ? new String(data, java.nio.charset.StandardCharsets.UTF_16LE)
                : new String(data, java.nio.charset.Charset.forName("windows-1252"));
    }
}
