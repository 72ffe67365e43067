package com.calnodor.layout;

/** The o:LinkType of a linked OLE object: how its picture is kept (OleData.getLinkType). */
final class OleLinkTypes {
    private static final String[] NAMES = {"EnhancedMetaFile", "Bitmap", "Picture"};

    private OleLinkTypes() {
    }

    /** 0 enhanced metafile (Word's default), 1 bitmap, 2 picture (metafile). */
    static String toXml(int linkType) {
        // Any index outside 0..2, negatives included, falls back to EnhancedMetaFile, the first
        // name.
        return linkType >= 0 && linkType < NAMES.length ? NAMES[linkType] : NAMES[0];
    }
}
