package com.calnodor.layout;

/**
 * The icon picture of an OLE object shown as an icon: the presentation stream ("\u0002OlePres000")
 * of its storage. fromOleObject gives null when the object has none.
 */
class IconImage {
    private static final String STREAM = "\u0002OlePres000";
    private final byte[] data;

    IconImage(byte[] data) {
        this.data = data;
    }

    static IconImage fromOleObject(OleObject object) throws Exception {
        if (object == null || object.getStorage() == null) {
            return null;
        }
        byte[] data = object.getStorage().getStream(STREAM);
        return data != null ? new IconImage(data) : null;
    }

    byte[] getData() {
        return this.data;
    }

    /** The storage of an object read from a file is not changed: the icon is written as read. */
    void writeTo(OleObject object) {
    }
}
