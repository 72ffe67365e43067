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
    private static final int[] fontKeys = {230, 240, 235, 270};

    private StrictRunPropertyReader() {
    }

    static void readRunProperties(ParseContext ctx, ParagraphProperties props) throws Exception {
        StyleElementReader reader = ctx.getReader();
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
                    readFonts(reader, props);
                    break;
                default:
                    RunPropertyReader.readRunProperty(ctx, props);
                    break;
            }
        }
    }

    /** The font names of rFonts; theme fonts and the hint are not kept. */
    static void readFonts(StyleElementReader reader, ParagraphProperties props) {
        while (reader.moveToNextAttribute()) {
            int index = fontAttributes.indexOf(reader.currentName());
            if (index >= 0 && index < fontKeys.length && !reader.getTextValue().isEmpty()) {
                props.put(fontKeys[index], reader.getTextValue());
            }
        }
    }
}
