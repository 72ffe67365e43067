package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * Writes the comments part of a DOCX package: the exporter hands each comment over when it meets
 * its reference; its paragraphs, which the exporter visits next, go into the comment's w:comment
 * element, and the part is ended once the body is written.
 */
class CommentWriter {
    private final DocxExporter exporter;
    private final XmlWriter2 part;

    CommentWriter(DocxExporter exporter) throws Exception {
        this.exporter = exporter;
        this.part = exporter.createPart("/word/comments.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        // The root is opened here so that every comment is written inside it.
        this.part.writeRootStart("w:comments");
    }

    /** Starts the comment under its exported id; the exporter writes into the comments part until endComment. */
    void startComment(DocumentInfo comment, int id) throws Exception {
        // Until endComment pops it, the exporter writes the comment's paragraphs here; each start
        // needs exactly one end.
        exporter.pushWriter(part);
        part.startElement("w:comment");
        part.writeAttribute("w:id", Integer.valueOf(id));
        part.writeAttribute("w:author", comment.getAuthor());
        part.writeAttribute("w:initials", comment.getInitial());
        DateTimeValue date = comment.getDateTime();
        // A year of 1 or less counts as no date, and w:date is left out.
        if (date.year() > 1) {
            part.writeAttribute("w:date", String.format("%04d-%02d-%02dT%02d:%02d:%02dZ", date.year(), date.month(),
                    date.day(), date.hour(), date.minute(), date.second()));
        }
    }

    void endComment() {
        part.endElement("w:comment");
        exporter.popWriter();
    }

    void writePart() throws Exception {
        part.finish();
    }
}
