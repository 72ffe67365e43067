package com.calnodor.layout;

/** The non-visual properties of a picture (cNvPicPr): its locks only. */
class PictureProps extends NonVisualHolder {
    @Override
    int getHolderType() {
        // Always 3 for a picture's cNvPicPr.
        return 3;
    }
}
