package com.calnodor.layout;

/**
 * The part (flag 2048) that holds the text laid out inside an image or shape node; a detached
 * one is translated through its image node (see Part.translatePoint).
 */
class ParagraphPart extends Group implements FlowContainer {

    private final ImageNode imageNode;

    ParagraphPart(ImageNode imageNode) {
        this.imageNode = imageNode;
    }

    @Override
    int getFlags() {
        return 2048;
    }

    // The paragraph's bottom less its bottom inset, as getInnerTop adds the top inset (ContainerLayout).
    int getContentBottom() throws Exception {
        return getBottom() - getBottomInset();
    }

    /** A text box holds its lines as a header or footer box does (ContentBox). */
    public Part findTargetOf(Part start) {
        return start.getPreviousSibling();
    }

    public boolean isTopLevel() {
        // This is always true, wherever the image node sits.
        return true;
    }

    ImageNode getImageNode() {
        return imageNode;
    }

    /**
     * The background of the text: the background colour of the shape it stands in
     * (AutoShape.getBackgroundColor, attribute 282), ColorConstants.EMPTY for none.
     */
    core.StyleValue getBackgroundColor() {
        // A missing image node, or a shape that is not an AutoShape, gives no background.
        ContainerNode shape = imageNode == null ? null : imageNode.getShape();
        if (!(shape instanceof AutoShape)) {
            return core.StyleValue.EMPTY;
        }
        app.stream.ArgbColor color = ((AutoShape) shape).getBackgroundColor();
        // An unset colour counts as none; a set one is carried as its ARGB value.
        return color == null || color.isUnset() ? core.StyleValue.EMPTY
                : core.StyleValue.of(new app.stream.ResultValue(color.toArgb()));
    }
}
