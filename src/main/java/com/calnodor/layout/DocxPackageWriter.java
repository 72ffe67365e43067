package com.calnodor.layout;

import app.stream.OpcPart;

/**
 * Writes a document as an OOXML package (save formats 20-23: DOCX, DOCM, DOTX, DOTM): the main
 * document part is /word/document.xml, related from the package, holding the page colour and the
 * body of every section; DocxExporter writes the other parts around it.
 */
class DocxPackageWriter extends DocxExporter {
    private final Document2 document;

    DocxPackageWriter(ExportContext context, Document2 document, MessageSink warnings) {
        super(context, document, warnings);
        this.document = document;
    }

    /** Writes the whole package of the save context's document into its stream. */
    static SaveResult save(LineLayout context) throws Exception {
        ExportContext exportContext = new ExportContext(context);
        new DocxPackageWriter(exportContext, context.context, context.context.getMessageSink()).exportDocument();
        // The parts reach the stream only after the whole export has finished.
        exportContext.getPartWriter().save(context.source.toOutputStream());
        // The package type follows the format code: 21, 22 and 23 get their own, and every other
        // code gets the plain DOCX type.
        return new SaveResult(packageType(context.getType()));
    }

    @Override
    protected OpcPart createMainPart() throws Exception {
        // A one-element array that receives the id addPart gives the new part.
        String[] id = {null};
        return getPartWriter().addPart(null, "/word/document.xml", mainPartType(getLayout().getType()),
                getDocxProperties().getOfficeDocument(), id);
    }

    @Override
    protected void writeBody() throws Exception {
        XmlWriter2 output = currentWriter();
        output.writeRootStart("w:document");
        // The page colour: the fill of the page background shape (GlossaryHandler.parse reads it back).
        AutoShape background = document.getBackgroundShape();
        // No w:background is written when there is no background shape or its fill is hidden.
        if (background != null && background.isFillVisible()) {
            // Six upper-case hex digits of RGB. The mask drops the alpha byte, so 0xFFFF8000
            // becomes FF8000.
            output.writeElementWithAttributes("w:background", "w:color", String.format("%06X", background.getFillColor().getRGB() & 0xFFFFFF));
        }
        output.startElement("w:body");
        writeElements(document);
        // The other sections keep their properties in their last paragraph; the last one ends the body.
        if (document.getLastSection() != null) {
            SectionPropertiesWriter.write(document.getLastSection(), this);
        }
        output.endElement("w:body");
        // Completes the main part, whose root writeRootStart began above.
        output.finish();
    }

    /**
     * Same split as packageType: 21, 22 and 23 get their own content types, and anything else is a
     * plain document.
     */
    private static String mainPartType(int saveFormat) {
        switch (saveFormat) {
        case 21:
            return "application/vnd.ms-word.document.macroEnabled.main+xml";
        case 22:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml";
        case 23:
            return "application/vnd.ms-word.template.macroEnabledTemplate.main+xml";
        default:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml";
        }
    }

    private static String packageType(int saveFormat) {
        switch (saveFormat) {
        case 21:
            return "application/vnd.ms-word.document.macroEnabled.12";
        case 22:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
        case 23:
            return "application/vnd.ms-word.template.macroEnabled.12";
        default:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
    }
}
