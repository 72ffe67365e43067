package com.calnodor.layout;

import common.NameIndex;

/**
 * Reads the run properties (rPr) of DOCX. The names DOCX shares with WordML go to
 * RunPropertyReader; the complex-script toggles and size (bCs, iCs, szCs) and the font attributes
 * (rFonts: ascii, hAnsi, eastAsia, cs) have names of their own and go to the same attributes.
 */
class StrictRunPropertyReader {
    private static final NameIndex strictTags = new NameIndex("bCs", "iCs", "szCs", "rFonts");
    private static final NameIndex fontAttributes = new NameIndex("ascii", "hAnsi", "eastAsia", "cs");
    /**
     * Indexed like fontAttributes and themeAttributes, so a plain name and its theme attribute
     * write the same key.
     */
    private static final int[] fontKeys = {230, 240, 235, 270};
    private static final NameIndex themeAttributes = new NameIndex("asciiTheme", "hAnsiTheme", "eastAsiaTheme", "cstheme");

    private StrictRunPropertyReader() {
    }

    static void readRunProperties(ParseContext ctx, ParagraphProperties props) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // Reads child elements until rPr closes; names not in strictTags are left to
        // RunPropertyReader.
        while (reader.nextElement("rPr")) {
            switch (strictTags.indexOf(reader.currentName())) {
                case 0:
                    props.put(250, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                case 1:
                    props.put(260, Boolean.valueOf(reader.getOnOffValue()));
                    break;
                case 2:
                    props.put(350, Integer.valueOf(reader.getIntValue()));
                    break;
                case 3:
                    readFonts(reader, props, ctx.getSection().getTheme());
                    break;
                default:
                    RunPropertyReader.readRunProperty(ctx, props);
                    break;
            }
        }
    }

    /**
     * The font names of rFonts. A theme font (asciiTheme, hAnsiTheme, eastAsiaTheme, cstheme: major*
     * or minor*) is taken as the theme's major or minor font by name, and wins over the plain name as
     * in Word; the hint is not kept.
     */
    static void readFonts(StyleElementReader reader, ParagraphProperties props) {
        readFonts(reader, props, null);
    }

    /**
     * Without a theme, theme attributes match no plain font name and are dropped.
     */
    static void readFonts(StyleElementReader reader, ParagraphProperties props, ColorRef theme) {
        java.util.Set<Integer> themed = new java.util.HashSet<Integer>();
        while (reader.moveToNextAttribute()) {
            String name = reader.currentName();
            int index = themeAttributes.indexOf(name);
            String value = reader.getTextValue();
            // An empty theme value falls through to the plain-name check and sets nothing.
            if (index >= 0 && theme != null && !value.isEmpty()) {
                // Any value not starting with "major" takes the minor font.
                props.put(fontKeys[index], value.startsWith("major") ? theme.getMajorFont() : theme.getMinorFont());
                // Remembered so a plain name read later cannot overwrite the theme font; a plain
                // name read earlier is overwritten by put.
                themed.add(Integer.valueOf(index));
                continue;
            }
            index = fontAttributes.indexOf(name);
            if (index >= 0 && index < fontKeys.length && !value.isEmpty() && !themed.contains(Integer.valueOf(index))) {
                props.put(fontKeys[index], value);
            }
        }
    }
}
