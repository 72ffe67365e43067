package com.calnodor.layout;

/**
 * Reads the settings part of a DOCX package into the document's settings: the zoom percentage,
 * whether the page background is shown, whether even pages have their own headers and footers, the
 * numbering of footnotes and endnotes, the default tab stop and whether the margins are mirrored.
 */
class SettingsImporter {
    private static final String SETTINGS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings";

    private SettingsImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        StyleElementReader part = reader.createPartReader(SETTINGS);
        // A package without a settings part leaves every setting as it was.
        if (part == null) {
            return;
        }
        while (part.nextElement("settings")) {
            if ("zoom".equals(part.currentName())) {
                // A zoom element without percent gives 100.
                reader.getSection().getSettings().zoom = part.getIntAttribute("percent", 100);
            } else if ("displayBackgroundShape".equals(part.currentName())) {
                ((Document2) reader.getSection()).getDisplaySettings().setDisplayBackground(part.getOnOffValue());
            } else if ("evenAndOddHeaders".equals(part.currentName())) {
                // Stores whether even pages use their own headers and footers.
                reader.getSection().getSettings().evenAndOddHeaders = part.getOnOffValue();
            } else if ("footnotePr".equals(part.currentName()) || "endnotePr".equals(part.currentName())) {
                // The document's note numbering (a section's own footnotePr or endnotePr, read later, overrides it).
                Document2 document = (Document2) reader.getSection();
                SectionPropertiesReader.readNoteOptions(part, part.currentName(),
                        "footnotePr".equals(part.currentName()) ? document.getFootnoteOptions() : document.getEndnoteOptions());
            } else if ("defaultTabStop".equals(part.currentName())) {
                // A defaultTabStop without val gives 720 twips, which is half an inch.
                reader.getSection().getSettings().defaultTabStop = part.getIntAttribute("val", 720);
            } else if ("mirrorMargins".equals(part.currentName())) {
                // Mirrored margins: the page setup mode 1 (PageWidth.multiplePages).
                ((Document2) reader.getSection()).getStyleSettings().multiplePages = part.getOnOffValue() ? 1 : 0;
            }
        }
        reader.getMainPart();
    }
}
