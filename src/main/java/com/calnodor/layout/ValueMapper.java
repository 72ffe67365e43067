package com.calnodor.layout;

import app.stream.ArgbColor;
import app.stream.ResultValue;

/**
 * Maps the OOXML attribute values of the DOCX readers and writers to the numbers the model stores
 * and back. An absolute tab's (w:ptab) alignment, base and leader are stored as the index of the
 * value in the schema's list, so 0 (left, margin, none) is what a new AbsoluteTabNode holds.
 */
final class ValueMapper {
    private static final String[] TAB_ALIGNMENTS = {"left", "center", "right"};
    private static final String[] TAB_RELATIVE_TO = {"margin", "indent"};
    private static final String[] TAB_LEADERS = {"none", "dot", "hyphen", "underscore", "middleDot"};

    private ValueMapper() {
    }

    static int toTabAlignment(String value) {
        return indexOf(TAB_ALIGNMENTS, value);
    }

    static int toTabRelativeTo(String value) {
        return indexOf(TAB_RELATIVE_TO, value);
    }

    static int toTabLeader(String value) {
        return indexOf(TAB_LEADERS, value);
    }

    static String alignmentToXml(int value) {
        return nameOf(TAB_ALIGNMENTS, value);
    }

    static String relativeToXml(int value) {
        return nameOf(TAB_RELATIVE_TO, value);
    }

    static String leaderToXml(int value) {
        return nameOf(TAB_LEADERS, value);
    }

    /*
     * Office-math property values (MathWriter), stored as the index in the schema's list. The
     * math objects' defaults (BaseEffect) are the ones the schema names: jc 1 centerGroup, pos 1
     * bot, shp 0 centered, baseJc 2 center, vertJc 0 top, type 0 bar, limLoc -1 (not written by
     * the writer's callers) undOvr. limLoc 0 is subSup, the limits beside the n-ary sign as
     * CompositeEffect draws them for 0 (1, like -1, over and under it in a display equation).
     */
    private static final String[] MATH_JC = {"left", "centerGroup", "center", "right"};
    private static final String[] MATH_POS = {"top", "bot"};
    private static final String[] MATH_SHAPE = {"centered", "match"};
    private static final String[] MATH_BASE_JC = {"top", "bot", "center"};
    private static final String[] MATH_VERT_JC = {"top", "bot"};
    private static final String[] MATH_FRACTION_TYPE = {"bar", "skw", "lin", "noBar"};
    private static final String[] MATH_LIM_LOC = {"subSup", "undOvr"};

    static String toJc(int value) {
        return nameOf(MATH_JC, value);
    }

    static String toPos(int value) {
        return nameOf(MATH_POS, value);
    }

    static String toShape(int value) {
        return nameOf(MATH_SHAPE, value);
    }

    /** The base alignment of a matrix or equation array. The meaning of inlineMode is not known: unused. */
    static String toBaseJc(int value, boolean inlineMode) {
        return nameOf(MATH_BASE_JC, value);
    }

    static String toVertJc(int value) {
        return nameOf(MATH_VERT_JC, value);
    }

    static String toType(int value) {
        return nameOf(MATH_FRACTION_TYPE, value);
    }

    static String toLimLoc(int value) {
        return value < 0 ? MATH_LIM_LOC[1] : nameOf(MATH_LIM_LOC, value);
    }

    /** The stored number of an office-math property's value (MathReader), by the property's key. */
    static int toMathValue(int key, String value) {
        switch (key) {
            case 15010:
                return indexOf(MATH_JC, value);
            case 15220:
                return indexOf(MATH_SHAPE, value);
            case 15230:
                return indexOf(MATH_BASE_JC, value);
            case 15300:
                return indexOf(MATH_VERT_JC, value);
            case 15460:
                return indexOf(MATH_FRACTION_TYPE, value);
            case 15510:
                return indexOf(MATH_LIM_LOC, value);
            default:
                return indexOf(MATH_POS, value);
        }
    }

    /** A text form field's type (FieldState.getChoiceIndex): null for regular text, which is not written. */
    private static final String[] TEXT_INPUT_TYPES = {null, "number", "date", "currentDate", "currentTime", "calculated"};

    static String textTypeToXml(int type) {
        return type >= 0 && type < TEXT_INPUT_TYPES.length ? TEXT_INPUT_TYPES[type] : null;
    }

    /** The text form field type that w:type names; 0 (regular text) for any other name. */
    static int textTypeFromXml(String name) {
        for (int i = 1; i < TEXT_INPUT_TYPES.length; i++) {
            if (TEXT_INPUT_TYPES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /** The file extension (dot included) of an embedded part of the content type. */
    static String extensionForContentType(String contentType) {
        if (contentType == null) {
            return ".bin";
        }
        if (contentType.contains("spreadsheetml")) {
            return contentType.contains("macroEnabled") ? ".xlsm" : ".xlsx";
        }
        if (contentType.contains("presentationml")) {
            return contentType.contains("macroEnabled") ? ".pptm" : ".pptx";
        }
        if (contentType.contains("wordprocessingml")) {
            return contentType.contains("macroEnabled") ? ".docm" : ".docx";
        }
        return ".bin";
    }

    /*
     * Run, border and shading values of the XML readers (RunPropertyReader, RunReader,
     * StyleElementReader), stored as the index in the schema's list unless said.
     */
    private static final String[] VERT_ALIGN = {"baseline", "superscript", "subscript"};
    private static final String[] EMPHASIS = {"none", "dot", "comma", "circle", "underDot"};
    private static final String[] TEXT_EFFECT = {"none", "lights", "blinkBackground", "sparkleText", "antsBlack",
            "antsRed", "shimmer"};
    private static final String[] FONT_HINT = {"default", "eastAsia", "cs"};
    private static final String[] UNDERLINE = {"none", "single", "words", "double", "thick", "dotted", "dottedHeavy",
            "dash", "dashedHeavy", "dashLong", "dashLongHeavy", "dotDash", "dashDotHeavy", "dotDotDash",
            "dashDotDotHeavy", "wave", "wavyHeavy", "wavyDouble"};
    private static final String[] HIGHLIGHT = {"none", "black", "blue", "cyan", "green", "magenta", "red", "yellow",
            "white", "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow", "darkGray", "lightGray"};
    private static final String[] JUSTIFICATION = {"left", "center", "right", "both", "distribute"};
    private static final String[] WIDTH_TYPE = {"nil", "auto", "pct", "dxa"};
    private static final String[] BREAK_CLEAR = {"none", "left", "right", "all"};
    private static final String[] RUBY_ALIGN = {"center", "distributeLetter", "distributeSpace", "left", "right",
            "rightVertical"};
    /** ST_Shd: clear, solid, then the percentages, then the hatches, in the schema's order. */
    private static final String[] SHADING_PATTERN = {"clear", "solid", "pct5", "pct10", "pct20", "pct25", "pct30",
            "pct40", "pct50", "pct60", "pct70", "pct75", "pct80", "pct90", "horzStripe", "vertStripe",
            "reverseDiagStripe", "diagStripe", "horzCross", "diagCross", "thinHorzStripe", "thinVertStripe",
            "thinReverseDiagStripe", "thinDiagStripe", "thinHorzCross", "thinDiagCross", "pct12", "pct15", "pct35",
            "pct37", "pct45", "pct55", "pct62", "pct65", "pct85", "pct87", "pct95", "nil"};
    private static final String[] VML_WRAP = {"", "topAndBottom", "square", "none", "tight", "through"};
    private static final String[][] LANGUAGES = {{"en-US", "409"}, {"en-GB", "809"}, {"de-DE", "407"},
            {"fr-FR", "40C"}, {"es-ES", "C0A"}, {"it-IT", "410"}, {"nl-NL", "413"}, {"pt-BR", "416"},
            {"pt-PT", "816"}, {"ru-RU", "419"}, {"ja-JP", "411"}, {"zh-CN", "804"}, {"zh-TW", "404"},
            {"ko-KR", "412"}, {"ar-SA", "401"}, {"he-IL", "40D"}, {"pl-PL", "415"}, {"sv-SE", "41D"}};

    /** An RRGGBB colour; "auto", empty or unreadable text gives ArgbColor.EMPTY (automatic). */
    static ArgbColor parseColor(String value) {
        if (value == null || value.length() != 6) {
            return ArgbColor.EMPTY;
        }
        try {
            return new ArgbColor(0xFF000000 | Integer.parseInt(value, 16));
        } catch (NumberFormatException e) {
            return ArgbColor.EMPTY;
        }
    }

    /** The same colour as a ResultValue (run colour 160 and its siblings); "auto" is ResultValue.AUTO. */
    static ResultValue styleIdOf(String value) {
        if ("auto".equals(value)) {
            return ResultValue.AUTO;
        }
        ArgbColor color = parseColor(value);
        int argb = color.toArgb();
        return color.equals(ArgbColor.EMPTY) ? ResultValue.EMPTY
                : ResultValue.fromArgb(argb >>> 24, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }

    /*
     * RunPropertyReader names its converters after other elements than the ones it hands them
     * (its case numbers index its name table): each converter below maps the values of the
     * element it is called for, named in its comment.
     */

    /** w:highlight: the highlight colour's index (none 0, black 1 ... lightGray 16). */
    static int toColor(String value) {
        return indexOf(HIGHLIGHT, value);
    }

    /** A hexadecimal number (w:sym/@char); 0 when unreadable. */
    static int parseHex(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim(), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores a non-empty string attribute; an empty one is left out. The flag is not used. */
    static void applyString(AttributeBag props, int key, String value, boolean flag) {
        if (value != null && !value.isEmpty()) {
            props.put(key, value);
        }
    }

    /** w:effect (animated text): none 0, lights, blinkBackground, sparkleText, antsBlack, antsRed, shimmer. */
    static int toVertAlign(String value) {
        return indexOf(TEXT_EFFECT, value);
    }

    /** w:vertAlign: baseline 0, superscript 1, subscript 2. */
    static int toEmphasis(String value) {
        return indexOf(VERT_ALIGN, value);
    }

    /** w:em (emphasis mark): none 0, dot, comma, circle, underDot. */
    static int toLineSpacing(String value) {
        return indexOf(EMPHASIS, value);
    }

    static int toFontHint(String value) {
        return indexOf(FONT_HINT, value);
    }

    /** w:lang's val, fareast and bidi: the language id (parseLanguageId). */
    static int toUnderline(String value, boolean strict) {
        return parseLanguageId(value, strict);
    }

    /** w:u's val: the underline (ST_Underline index). */
    static int toCharStyle(String value) {
        return indexOf(UNDERLINE, value);
    }

    /** The names the readers map back from: w:u (140), w:highlight (20), w:vertAlign (210). */
    static String underlineToXml(int value) {
        return nameOf(UNDERLINE, value);
    }

    /** A VML w10:wrap type as the wrap type (Node2.setWrapType: 1 top and bottom ... 5 through); 0 for none named. */
    static int parseVmlWrap(String value) {
        return indexOf(VML_WRAP, value);
    }

    static String vmlWrapToXml(int value) {
        return nameOf(VML_WRAP, value);
    }

    static String shadingPatternToXml(int value) {
        return nameOf(SHADING_PATTERN, value);
    }

    static String highlightToXml(int value) {
        return nameOf(HIGHLIGHT, value);
    }

    static String vertAlignToXml(int value) {
        return nameOf(VERT_ALIGN, value);
    }

    static int underlineMode(String value) {
        return indexOf(UNDERLINE, value);
    }

    static int toColorIndex(String value) {
        return indexOf(HIGHLIGHT, value);
    }

    static int alignment(String value) {
        return indexOf(JUSTIFICATION, value);
    }

    /** A preferred width type as Length keeps it: 0 nil, 1 auto, 2 pct, 3 dxa. */
    static int parseWidthType(String value) {
        return indexOf(WIDTH_TYPE, value);
    }

    static int parseShadingPattern(String value) {
        return indexOf(SHADING_PATTERN, value);
    }

    /** w:br/@type: page and column breaks as their control characters, else a line break (11). */
    static char parseBreakType(String value) {
        return "page".equals(value) ? '\f' : "column".equals(value) ? (char) 14 : (char) 11;
    }

    static int parseBreakClear(String value) {
        return indexOf(BREAK_CLEAR, value);
    }

    static int parseRubyAlign(String value) {
        return indexOf(RUBY_ALIGN, value);
    }

    /**
     * A language (w:lid) as a Windows language id: a hexadecimal id as written (not in strict
     * files), else the id of the common language tags; 0x400 (the user default) for the others.
     */
    static int parseLanguageId(String value, boolean strict) {
        if (value == null) {
            return 0x400;
        }
        for (String[] language : LANGUAGES) {
            if (language[0].equalsIgnoreCase(value)) {
                return Integer.parseInt(language[1], 16);
            }
        }
        if (!strict && value.matches("[0-9A-Fa-f]{1,4}")) {
            return Integer.parseInt(value, 16);
        }
        return 0x400;
    }

    /* Glossary document parts (GlossaryParser), as the index in the schema's list. */
    private static final String[] DOC_PART_BEHAVIOR = {"content", "p", "pg"};
    private static final String[] DOC_PART_TYPE = {"none", "normal", "autoExp", "toolbar", "speller", "formFld",
            "bbPlcHdr"};
    private static final String[] DOC_PART_GALLERY = {"placeholder", "any", "default", "docParts", "coverPg", "eq",
            "ftrs", "hdrs", "pgNum", "tbls", "watermarks", "autoTxt", "txtBox", "pgNumT", "pgNumB", "pgNumMargins",
            "tblOfContents", "bib", "custQuickParts", "custCoverPg", "custEq", "custFtrs", "custHdrs", "custPgNum",
            "custTbls", "custWatermarks", "custAutoTxt", "custTxtBox", "custPgNumT", "custPgNumB",
            "custPgNumMargins", "custTblOfContents", "custBib", "custom1", "custom2", "custom3", "custom4", "custom5"};

    /** w:behavior: content 0, p 1, pg 2. */
    static int toOrder(String value) {
        return indexOf(DOC_PART_BEHAVIOR, value);
    }

    /** w:gallery (ST_DocPartGallery). */
    static int toStyleType(String value) {
        return indexOf(DOC_PART_GALLERY, value);
    }

    /** w:type (ST_DocPartType); "all" of w:types is the next index, 7, as GlossaryParser sets it. */
    static int toSortIndex(String value) {
        return indexOf(DOC_PART_TYPE, value);
    }

    /** An unknown value reads as the schema's first (default) value. */
    static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    private static String nameOf(String[] names, int value) {
        return value >= 0 && value < names.length ? names[value] : names[0];
    }
}
