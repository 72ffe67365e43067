package com.calnodor.layout;

/**
 * The link data of a picture or a hyperlink of a shape (attributes 4110, 4111) as a save writes
 * it. The model keeps it in the form the files store it, so it is written as it is (a copy).
 */
final class LinkData {
    private LinkData() {
    }

    static byte[] convert(byte[] data) {
        // The array is cloned so that later changes to either array do not reach the other; null
        // stays null.
        return data != null ? data.clone() : null;
    }
}
