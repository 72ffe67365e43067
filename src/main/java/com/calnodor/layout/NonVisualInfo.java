package com.calnodor.layout;

/**
 * The non-visual properties of a DrawingML object (nvSpPr, nvPicPr...): the kind of the wrapper
 * (0 connector, 1 graphic frame, 2 group, 3 picture, 4 shape, 5 content part), the common
 * properties (cNvPr) and the kind's own ones.
 */
class NonVisualInfo {
    private final int kind;
    private final NonVisualProps commonProps;
    private final NonVisualHolder holder;

    NonVisualInfo(NonVisualProps commonProps, NonVisualHolder holder) {
        this.kind = holder.getHolderType();
        this.commonProps = commonProps;
        this.holder = holder;
    }

    int getKind() {
        return kind;
    }

    NonVisualProps getCommonProps() {
        return commonProps;
    }

    NonVisualHolder getHolder() {
        return holder;
    }
}
