package com.calnodor.layout;

import common.ByteStreamWriter;

/**
 * The picture of an INCLUDEPICTURE field (type 67) in a DOC file: its PICF header is written by
 * DocWriter; the picture's own data (an OfficeArt blip) is not written, as the model keeps no
 * image of the field result here.
 */
final class PictureCodec {
    private PictureCodec() {
    }

    static boolean isPictureField(int fieldType) {
        // Only type 67 counts as a picture field.
        return fieldType == 67;
    }

    /**
     * Leaves the writer as it was: nothing is written.
     */
    static void writeData(ByteStreamWriter writer, ContentBlock picture) {
    }
}
