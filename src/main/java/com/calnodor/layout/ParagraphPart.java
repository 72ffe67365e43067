package com.calnodor.layout;

/**
 * The part (flag 2048) that holds the text laid out inside an image or shape node; a detached
 * one is translated through its image node (see Part.translatePoint).
 */
class ParagraphPart extends Group {

    private final ImageNode imageNode;

    ParagraphPart(ImageNode imageNode) {
        this.imageNode = imageNode;
    }

    @Override
    int getFlags() {
        return 2048;
    }

    ImageNode getImageNode() {
        return imageNode;
    }
}
