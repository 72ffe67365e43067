package com.calnodor.layout;

import app.stream.DataStream;
import app.stream.OpcPackage;
import app.stream.PackagePart;

/**
 * Loads a DOCX / DOCM / DOTX / DOTM package: finds the main document part through the package's
 * officeDocument relationship and hands it to DocumentImporter, which reads the styles, lists,
 * settings, body, notes, headers and glossary that hang off it.
 */
class OoxmlReader {
    private static final String OFFICE_DOCUMENT =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    private static final String STRICT_OFFICE_DOCUMENT =
            "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";

    private final DataStream stream;
    private final Document2 document;
    private final ParseSettings settings;

    OoxmlReader(DataStream stream, Document2 document, ParseSettings settings) {
        this.stream = stream;
        this.document = document;
        this.settings = settings;
    }

    void read() throws Exception {
        OpcPackage opcPackage = new OpcPackage(stream);
        // The main part is found by its relationship type with no source part. The transitional
        // type is tried first.
        PackagePart mainPart = opcPackage.getRelatedPartByType(null, OFFICE_DOCUMENT);
        if (mainPart == null) {
            // Strict OOXML packages name the main part with a different relationship type. Without
            // this second lookup they would fail with the exception below.
            mainPart = opcPackage.getRelatedPartByType(null, STRICT_OFFICE_DOCUMENT);
        }
        if (mainPart == null) {
            throw new IllegalStateException("The package has no main document part.");
        }
        // The importer reads everything else starting from the main part, so it needs the package
        // as well.
        new DocumentImporter(opcPackage, mainPart, document, settings, document.getExportContext()).initialize();
    }
}
