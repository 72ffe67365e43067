package com.calnodor.layout;

/**
 * A text frame of positioned paragraphs, as a writer's Visitor.writeFrame gets it: the paragraph
 * formatting that places it (frame keys 1290-1500 of CharProperties). No node of the document model
 * hands one to a visitor yet.
 */
class Frame {
    /**
     * The properties are held as given, so later changes to them show through getProperties.
     */
    private final CharProperties properties;

    Frame(CharProperties properties) {
        this.properties = properties;
    }

    CharProperties getProperties() {
        return this.properties;
    }
}
