package com.calnodor.layout;

import java.util.ArrayList;

/**
 * A gradient fill as the VML properties take it: the stops (GradientFill's), the preset's name
 * (none for a gradient read with its own stops) and the effects on it (a FocusPoint, kind 15, for a
 * path gradient's focus).
 */
class Gradient {
    private final ArrayList<GradientSource> stops;
    private final String name;
    /**
     * Starts empty; callers add the effects.
     */
    private final ArrayList<GradientEffect> effects = new ArrayList<>();

    Gradient(ArrayList<GradientSource> stops, String name) {
        // The list is shared, not copied: getGradient passes GradientFill's own stops, so later
        // changes show in both.
        this.stops = stops;
        this.name = name;
    }

    ArrayList<GradientSource> getStops() {
        return stops;
    }

    String getName() {
        return name;
    }

    ArrayList<GradientEffect> getEffects() {
        return effects;
    }
}
