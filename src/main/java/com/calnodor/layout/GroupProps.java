package com.calnodor.layout;

/** The non-visual properties of a group (cNvGrpSpPr): its locks only. */
class GroupProps extends NonVisualHolder {
    @Override
    int getHolderType() {
        return 2;
    }
}
