package com.calnodor.layout;

/**
 * Reads the theme part of a DOCX package (a:theme) into the document's theme (ColorRef): the
 * twelve scheme colours (a:srgbClr, or a:sysClr's last colour) and the latin typefaces of the
 * major and minor fonts. What the part leaves out keeps the default (Office) theme's value.
 */
class ThemeImporter {
    private static final String THEME = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    /** The scheme colours in ColorRef's slot order (bg1 = lt1, tx1 = dk1, bg2 = lt2, tx2 = dk2). */
    private static final String[] SLOTS = {"lt1", "dk1", "lt2", "dk2", "accent1", "accent2", "accent3", "accent4",
            "accent5", "accent6", "hlink", "folHlink"};

    private ThemeImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        StyleElementReader part = reader.createPartReader(THEME);
        // Without a theme part the document's theme is left unchanged.
        if (part == null) {
            return;
        }
        int[] colors = new int[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            // Slots start from the default theme's colours with alpha dropped, so any slot the
            // part leaves out keeps its default.
            colors[i] = ColorRef.DEFAULT.getArgb(i).toArgb() & 0xFFFFFF;
        }
        // fonts[0] holds the major latin face and fonts[1] the minor one, both starting from the
        // default theme.
        String[] fonts = {ColorRef.DEFAULT.getFontName(0x10001), ColorRef.DEFAULT.getFontName(0x20001)};
        while (part.nextElement("theme")) {
            // Only themeElements is read; the other children of the theme are skipped.
            if (!"themeElements".equals(part.currentName())) {
                continue;
            }
            while (part.nextElement("themeElements")) {
                if ("clrScheme".equals(part.currentName())) {
                    readColors(part, colors);
                } else if ("fontScheme".equals(part.currentName())) {
                    readFonts(part, fonts);
                }
            }
        }
        // The theme is always replaced once the part exists, even if it held no colours or fonts.
        reader.getSection().setTheme(new ColorRef(colors, fonts[0], fonts[1]));
        reader.getMainPart();
    }

    private static void readColors(StyleElementReader part, int[] colors) {
        while (part.nextElement("clrScheme")) {
            String slot = part.currentName();
            // A slot name not in SLOTS gives -1, and its values are skipped.
            int index = java.util.Arrays.asList(SLOTS).indexOf(slot);
            while (part.nextElement(slot)) {
                // For a system colour, the stored last colour is the value used.
                String value = "srgbClr".equals(part.currentName()) ? part.getAttribute("val", null)
                        : "sysClr".equals(part.currentName()) ? part.getAttribute("lastClr", null) : null;
                // Only six hex digits are accepted: "1F4E79" gives 0x1F4E79. If a slot has several
                // children, the last valid one wins.
                if (index >= 0 && value != null && value.matches("[0-9A-Fa-f]{6}")) {
                    colors[index] = Integer.parseInt(value, 16);
                }
            }
        }
    }

    private static void readFonts(StyleElementReader part, String[] fonts) {
        while (part.nextElement("fontScheme")) {
            String kind = part.currentName();
            // Font kinds other than major and minor get -1 and are skipped.
            int index = "majorFont".equals(kind) ? 0 : "minorFont".equals(kind) ? 1 : -1;
            while (part.nextElement(kind)) {
                if (index >= 0 && "latin".equals(part.currentName())) {
                    String typeface = part.getAttribute("typeface", "");
                    // An empty typeface keeps the default face.
                    if (!typeface.isEmpty()) {
                        fonts[index] = typeface;
                    }
                }
            }
        }
    }
}
