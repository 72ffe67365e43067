package com.calnodor.layout;

/**
 * The DrawingML names of the numbers the fill and effect model keeps: each number is the index of
 * the name in the schema's list of values.
 */
final class DmlEnums {
    /** ST_RectAlignment: 0 top left ... 1 bottom (the default of shadows and reflections). */
    private static final String[] RECT_ALIGNMENTS = {"tl", "b", "bl", "br", "ctr", "l", "r", "t", "tr"};
    private static final String[] BLIP_COMPRESSION = {"none", "email", "screen", "print", "hqprint"};
    private static final String[] TILE_FLIP = {"none", "x", "y", "xy"};
    private static final String[] PATH_SHADE = {"shape", "circle", "rect"};
    /**
     * The position in each table is the stored number, so reordering or inserting a name changes
     * what saved numbers mean.
     */
    private static final String[] PATTERNS = {"pct5", "pct10", "pct20", "pct25", "pct30", "pct40", "pct50", "pct60",
        "pct70", "pct75", "pct80", "pct90", "horz", "vert", "ltHorz", "ltVert", "dkHorz", "dkVert", "narHorz",
        "narVert", "dashHorz", "dashVert", "cross", "dnDiag", "upDiag", "ltDnDiag", "ltUpDiag", "dkDnDiag",
        "dkUpDiag", "wdDnDiag", "wdUpDiag", "dashDnDiag", "dashUpDiag", "diagCross", "smCheck", "lgCheck",
        "smGrid", "lgGrid", "dotGrid", "smConfetti", "lgConfetti", "horzBrick", "diagBrick", "solidDmnd",
        "openDmnd", "dotDmnd", "plaid", "sphere", "weave", "divot", "shingle", "wave", "trellis", "zigZag"};

    private DmlEnums() {
    }

    static String alignmentName(int alignment) {
        return name(RECT_ALIGNMENTS, alignment);
    }

    /**
     * Uses the same table as alignmentName.
     */
    static String tileAlignmentToString(int alignment) {
        return name(RECT_ALIGNMENTS, alignment);
    }

    /** ST_PresetShadowVal: shdw1 to shdw20 for 0 to 19. */
    static String presetShadowName(int preset) {
        // 0 gives shdw1 and 19 gives shdw20. Anything outside 0 to 19, negative included, gives
        // shdw1.
        return "shdw" + (preset >= 0 && preset < 20 ? preset + 1 : 1);
    }

    static String blipCompressionToString(int state) {
        return name(BLIP_COMPRESSION, state);
    }

    static String flipToString(int flip) {
        return name(TILE_FLIP, flip);
    }

    static String patternToString(int pattern) {
        return name(PATTERNS, pattern);
    }

    static String pathShadeToString(int pathType) {
        return name(PATH_SHADE, pathType);
    }

    private static String name(String[] names, int value) {
        // A negative or too-large value falls back to the first name: "tl" for alignments, "pct5"
        // for patterns, "none" for the others.
        return value >= 0 && value < names.length ? names[value] : names[0];
    }
}
