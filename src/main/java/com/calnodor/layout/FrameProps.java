package com.calnodor.layout;

/** The non-visual properties of a graphic frame (cNvGraphicFramePr): its locks only. */
class FrameProps extends NonVisualHolder {
    @Override
    int getHolderType() {
        // Fixed at 1 for every graphic frame's non-visual properties.
        return 1;
    }
}
