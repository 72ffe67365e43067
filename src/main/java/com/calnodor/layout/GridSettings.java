package com.calnodor.layout;

/**
 * The layout grid of an ODF document as the ODT reader hands it to the page layouts
 * (ParseContext2.getLayoutGrid): whether it is shown, its lines per page, its base height and
 * whether it is in standard mode, as the attribute values were written.
 */
class GridSettings {
    private final String display;
    private final String lines;
    private final String baseHeight;
    private final String standardMode;

    GridSettings(String display, String lines, String baseHeight, String standardMode) {
        // All four are kept as the strings written, unparsed; checking units and values is left to
        // the caller.
        this.display = display;
        this.lines = lines;
        this.baseHeight = baseHeight;
        this.standardMode = standardMode;
    }

    String getDisplay() {
        return display;
    }

    String getLines() {
        return lines;
    }

    String getBaseHeight() {
        return baseHeight;
    }

    String getStandardMode() {
        return standardMode;
    }
}
