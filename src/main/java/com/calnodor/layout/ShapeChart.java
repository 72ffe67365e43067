package com.calnodor.layout;

/** One chart of a chart object: its name. */
public class ShapeChart {
    private final Name name;

    ShapeChart(String name) {
        // Wrapped once here; getName always returns the same Name.
        this.name = new Name(name);
    }

    Name getName() {
        return name;
    }
}
