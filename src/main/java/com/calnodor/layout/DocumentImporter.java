/*
 * Reads the main document part into the target document. buildContent runs the glossary handler
 * first, then the body, the style defaults, notes, headers and footers and extras. Last, it reads
 * the glossary part into a fresh data source. The body loop opens a section and body for stray
 * elements on demand and closes them at the end.
 */
package com.calnodor.layout;

import app.stream.NameTable;
import app.stream.OpcPackage;
import app.stream.PackagePart;

class DocumentImporter extends XmlReader {

    private Document2 document;

    private static final NameTable sectionTags = new NameTable(
            "background", "body");

    DocumentImporter(OpcPackage parentPackage,
            PackagePart relationships, Document2 document, ParseSettings settings, ParseListener contextListener)
            throws Exception {
        super(parentPackage, relationships, document, settings, contextListener);
        this.document = document;
    }

    @Override
    boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected void buildContent() throws Exception {
        GlossaryHandler.read(this, getContext().getOptions());
        parseBody();
        applyDefaults();
        NotesImporter.read(this);
        HeaderFooterImporter.read(this);
        ExtrasImporter.read(this);

        readGlossary();
    }

    private void parseBody()
            throws Exception {
        // The suppressed flag follows the root element's space attribute and is set only when that
        // attribute is exactly "preserve".
        setSuppressed("preserve".equals(getReader().getAttribute("space", "")));

        while (getReader().nextChild("document")) {
            switch (sectionTags.indexOf(getReader().getLocalName())) {
            case 0: // background
                GlossaryHandler.parse(this);
                break;

            case 1: // body
                parseDocument(document);
                break;

            // A child other than background or body is parsed as a block element, after a section
            // and body are opened for it if none is open.
            default:
                parseBodyElement();
                break;
            }
        }

        addSectionEnd();
    }

    private void parseBodyElement() throws Exception {
        addSectionMarkers(document);
        BodyParser.parseElement(this);
    }

    private void readGlossary() throws Exception {
        // When there is no glossary relationship, the document keeps its data source and nothing
        // more is read.
        var part = findPart(getRelationships(), getResourceCache().getGlossaryRelationType());
        if (part == null)
            return;

        document.setDataSource(new Section());

        GlossaryParser parser = new GlossaryParser(
                getParentPackage(), part, document.getDataSource(),
                getContext(), document.getExportContext());
        parser.initialize();
        parser.applyDefaults();
    }

    /**
     * Gets the document being imported.
     *
     * @return The document that receives the content.
     */
    @Deprecated
    @Beta
    public Document2 getTargetDocument() {
        return document;
    }

    @Override
    public DocumentBase getSection() {
        return getTargetDocument();
    }

}
