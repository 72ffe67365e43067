// Stand-in for the maker's rendition model: a named rendition (device profile) with its base font
// size and width
package com.amazon.rendition.model;

public class RenditionSetting {
    private final String name;
    private final double fontSize;
    private final int width;

    public RenditionSetting(String name, double fontSize, int width) {
        this.name = name;
        this.fontSize = fontSize;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public double getFontSize() {
        return fontSize;
    }

    public int getWidth() {
        return width;
    }
}
