package com.calnodor.layout;

/** A DrawingML preset geometry (a:prstGeom), by its name in the schema ("rect", "ellipse"...). */
final class PresetShapes {
    private final String name;

    private PresetShapes(String name) {
        this.name = name;
    }

    static PresetShapes fromName(String name) {
        // Every call makes a new instance, so compare shapes by name, not by identity.
        return new PresetShapes(name);
    }

    String getName() {
        return this.name;
    }
}
