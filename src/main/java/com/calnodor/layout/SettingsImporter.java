package com.calnodor.layout;

/**
 * Reads the settings part of a DOCX package into the document's settings: the zoom percentage,
 * whether the page background is shown, whether even pages have their own headers and footers and
 * whether the margins are mirrored.
 */
class SettingsImporter {
    private static final String SETTINGS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings";

    private SettingsImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        StyleElementReader part = reader.createPartReader(SETTINGS);
        if (part == null) {
            return;
        }
        while (part.nextElement("settings")) {
            if ("zoom".equals(part.currentName())) {
                reader.getSection().getSettings().zoom = part.getIntAttribute("percent", 100);
            } else if ("displayBackgroundShape".equals(part.currentName())) {
                ((Document2) reader.getSection()).getDisplaySettings().setDisplayBackground(part.getOnOffValue());
            } else if ("evenAndOddHeaders".equals(part.currentName())) {
                reader.getSection().getSettings().evenAndOddHeaders = part.getOnOffValue();
            } else if ("mirrorMargins".equals(part.currentName())) {
                // Mirrored margins: the page setup mode 1 (PageWidth.ad).
                ((Document2) reader.getSection()).br().ad = part.getOnOffValue() ? 1 : 0;
            }
        }
        reader.getMainPart();
    }
}
