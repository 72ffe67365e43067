package com.calnodor.layout;

/**
 * The non-visual properties of one kind of DrawingML object (cNvSpPr, cNvPicPr...): its kind
 * (NonVisualInfo.getKind numbers) and its locks (lock number 0 noGrp ... 13 noTextEdit -> Boolean).
 */
abstract class NonVisualHolder {
    private final AttributeMap locks = new AttributeMap();

    abstract int getHolderType();

    AttributeMap getLocks() {
        return locks;
    }
}
