package com.calnodor.layout;

import app.stream.PackagePart;

/**
 * Reads what a DOCX package holds beside the document's own parts: the core properties part
 * (related from the package) gives the document its title.
 */
class ExtrasImporter {
    private static final String CORE_PROPERTIES = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

    private ExtrasImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        PackagePart core = reader.findPart(null, CORE_PROPERTIES);
        if (core == null || !(reader.getSection() instanceof Document2)) {
            return;
        }
        StyleElementReader part = reader.switchReader(new PartReader(core, reader.getContext().getOptions(), 10,
                reader.getTrackModel()));
        while (part.nextElement("coreProperties")) {
            if ("title".equals(part.currentName())) {
                ((Document2) reader.getSection()).setTitle(part.getText());
            }
        }
        reader.getMainPart();
    }
}
