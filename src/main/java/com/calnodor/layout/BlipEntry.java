package com.calnodor.layout;

/** An entry of a drawing's blip store (OfficeArtFBSE): the picture it holds, if any. */
class BlipEntry {
    /**
     * BlipStore creates entries only for FBSEs whose picture it could read.
     */
    private final BlipData blipData;

    BlipEntry(BlipData blipData) {
        this.blipData = blipData;
    }

    BlipData getBlipData() {
        return blipData;
    }
}
