package com.calnodor.layout;

import app.stream.PackagePart;

/**
 * Reads what a DOCX package holds beside the document's own parts: the core properties part and
 * the extended (application) properties part, both related from the package, into the document's
 * built-in properties (the core title is also the document's title).
 */
class ExtrasImporter {
    private static final String CORE_PROPERTIES = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

    private static final String EXTENDED_PROPERTIES =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
    /** Element names of the two parts; from NUMBER_NAMES on their values are numbers. */
    private static final String[] PART_NAMES = {"title", "subject", "creator", "keywords", "description",
        "lastModifiedBy", "category", "language", "Application", "Company", "Manager", "Template",
        "revision", "AppVersion", "Pages", "Words", "Characters", "CharactersWithSpaces", "Lines", "Paragraphs"};
    /** The built-in property each element gives (the names BuiltInDocumentProperties reads). */
    private static final String[] PROPERTY_NAMES = {"Title", "Subject", "Author", "Keywords", "Comments",
        "LastSavedBy", "Category", "Language", "NameOfApplication", "Company", "Manager", "Template",
        "RevisionNumber", "Version", "Pages", "Words", "Characters", "CharactersWithSpaces", "Lines", "Paragraphs"};
    /**
     * From index 12, "revision", onward, values are stored as Integer; before it they are stored
     * as text.
     */
    private static final int NUMBER_NAMES = 12;

    private ExtrasImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        // Only a document section has built-in properties; for any other section nothing is read.
        if (!(reader.getSection() instanceof Document2)) {
            return;
        }
        Document2 document = (Document2) reader.getSection();
        readPart(reader, CORE_PROPERTIES, "coreProperties", document);
        readPart(reader, EXTENDED_PROPERTIES, "Properties", document);
    }

    private static void readPart(XmlReader reader, String relationType, String root, Document2 document) throws Exception {
        PackagePart core = reader.findPart(null, relationType);
        // A package without this part leaves the properties as they were.
        if (core == null) {
            return;
        }
        BuiltInDocumentProperties builtIn = document.getBuiltInProperties();
        StyleElementReader part = reader.switchReader(new PartReader(core, reader.getContext().getOptions(), 10,
                reader.getTrackModel()));
        while (part.nextElement(root)) {
            String name = part.currentName();
            // Names are matched exactly, case included, so "Application" must be capitalised.
            int index = java.util.Arrays.asList(PART_NAMES).indexOf(name);
            if (index < 0) {
                continue;
            }
            String value = part.getText().trim();
            // The title goes to both the document title and the Title property.
            if ("title".equals(name)) {
                document.setTitle(value);
            }
            if (index >= NUMBER_NAMES) {
                builtIn.add(PROPERTY_NAMES[index], Integer.valueOf(numberOf(value, name)));
            } else {
                builtIn.add(PROPERTY_NAMES[index], value);
            }
        }
        reader.getMainPart();
    }

    /** A count; AppVersion "16.0000" is the version major << 16 | minor; 0 when it is no number. */
    private static int numberOf(String value, String name) {
        try {
            if ("AppVersion".equals(name)) {
                int dot = value.indexOf('.');
                // For example, "16.0000" gives 16 << 16, which is 1048576, and "16" alone gives
                // the same. A non-number, such as "16.x", gives 0.
                return dot < 0 ? Integer.parseInt(value) << 16
                        : Integer.parseInt(value.substring(0, dot)) << 16 | Integer.parseInt(value.substring(dot + 1));
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
