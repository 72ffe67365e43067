package com.amazon.ebook.document.entity.node2;

/**
 * Text directions, with their CSS names.
 */
public enum Direction {

    LEFT_TO_RIGHT("ltr"),

    RIGHT_TO_LEFT("rtl");

    private final String name;

    Direction(String aName) {
        name = aName;
    }

    /** The direction with the given CSS name (case ignored); ltr for an unknown name. */
    public static Direction getDirectionFromString(String aName) {
        for (Direction direction : values()) {
            if (direction.name.equalsIgnoreCase(aName)) {
                return direction;
            }
        }
        // Unknown, empty and null names all end here, since equalsIgnoreCase(null) is false.
        return LEFT_TO_RIGHT;
    }
}
