package com.calnodor.layout;

/** A building block gallery tag (7). */
class SdtBuildingBlockGallery extends SdtGalleryType {
    SdtBuildingBlockGallery() {
        // Each tag kind passes its own type number; 7 is the gallery's.
        super(7);
    }
}
