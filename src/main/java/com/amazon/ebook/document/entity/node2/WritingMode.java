package com.amazon.ebook.document.entity.node2;

/**
 * Writing modes, with their CSS names.
 */
public enum WritingMode {

    HORIZONTAL_TB("horizontal-tb"),

    VERTICAL_RL("vertical-rl"),

    VERTICAL_LR("vertical-lr");

    /**
     * The CSS name, matched without regard to case by getWritingModeFromString.
     */
    private final String writingModeString;

    WritingMode(String aName) {
        writingModeString = aName;
    }

    public String getWritingModeString() {
        return writingModeString;
    }

    /** The mode with the given CSS name (case ignored); horizontal-tb for an unknown name. */
    public static WritingMode getWritingModeFromString(String aName) {
        for (WritingMode mode : values()) {
            if (mode.writingModeString.equalsIgnoreCase(aName)) {
                return mode;
            }
        }
        // A null name also lands here, since equalsIgnoreCase(null) is false for every mode.
        return HORIZONTAL_TB;
    }
}
