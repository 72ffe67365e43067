package com.calnodor.layout;

/** A picture tag (9). */
class SdtPicture extends SdtType {
    SdtPicture() {
        // The picture kind is fixed at 9 for every instance.
        super(9);
    }
}
