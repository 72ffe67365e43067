/*
 * Maps a save format code to the SaveHandler that writes it: either a new writer object or a
 * method reference. Codes listed together share one writer, and any other code throws
 * IllegalArgumentException.
 */
package com.calnodor.layout;

/** Picks the writer of a save format code (see FileFormat.createFormat for the codes). */
final class DocumentWriters {
    private DocumentWriters() {
    }

    static SaveHandler forFormat(int saveFormat) {
        switch (saveFormat) {
        case 10:
        case 11:
            return new DocWriter();
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
            // DocxPackageWriter gives codes 21-23 their own content types; 20 and 24-27 get the
            // plain DOCX ones.
            return DocxPackageWriter::save;
        case 30:
            return new RtfDocumentWriter();
        case 31:
            return new WordMLWriter();
        case 50:
            return DocumentWriters::saveHtml;
        case 60:
        case 61:
            return new OdtExporter();
        case 70:
            return new PlainTextWriter();
        case 71:
        case 72:
            return new XamlDocumentWriter();
        default:
            throw new IllegalArgumentException("Invalid save format requested.");
        }
    }

    private static SaveResult saveHtml(LineLayout context) throws Exception {
        // The context's metrics must hold SaveOptions here, or this cast throws.
        new HtmlDocumentWriter(context.context, context.source, context.text, (SaveOptions)context.metrics,
                null, null, null).saveDocument();
        return new SaveResult("text/html");
    }
}
