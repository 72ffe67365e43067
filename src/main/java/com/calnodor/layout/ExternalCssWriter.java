package com.calnodor.layout;

import app.stream.FileStreams;
import app.stream.PathUtil;
import app.stream.Stream;
import java.nio.charset.StandardCharsets;

/**
 * CSS kind 2: the rules are written to a separate .css file next to the HTML (or handed to the
 * container output), and the document links it.
 */
class ExternalCssWriter extends CssWriter {
    private final String fileName;
    private final EncoderOptions encoderOptions;
    private String cssFileName;

    ExternalCssWriter(Document2 document, boolean savingNode, SaveOptions options, String fileName, TextBuffer textBuffer, HtmlOutputListener listener, ElementRenderer elementRenderer, EncoderOptions encoderOptions, WarningCollector warnings) {
        super(document, savingNode, options, textBuffer, listener, elementRenderer, warnings);
        this.fileName = fileName;
        this.encoderOptions = encoderOptions;
    }

    /** Writes the style sheet file: the name the options give, else the document's name with .css. */
    @Override
    void writeStyleSheet() throws Exception {
        // For example, "out/report.html" gives "report.css"; with no file name the result is
        // "document.css".
        String name = getRenderOptions().getCssStyleSheetFileName();
        if (name == null || name.isEmpty()) {
            String base = this.fileName != null && !this.fileName.isEmpty() ? PathUtil.getFileNameWithoutExtension(this.fileName) : "document";
            name = base + ".css";
        }
        // This is kept before anything is written, so writeBodyStyle links the same name.
        this.cssFileName = name;
        byte[] bytes = getStyleSheetText().getBytes(StandardCharsets.UTF_8);
        // With container output, the sheet is handed over and no file is written, so no file name
        // is needed.
        if (this.encoderOptions != null) {
            this.encoderOptions.add(new EmbeddedImage("text/css", name, bytes));
            return;
        }
        if (this.fileName == null || this.fileName.isEmpty()) {
            throw new IllegalStateException("The style sheet file cannot be written: no output file name is known.");
        }
        // The file goes into the HTML file's directory, which matches the bare relative name in
        // the link.
        Stream stream = FileStreams.create(PathUtil.combine(PathUtil.getDirectoryName(this.fileName), name));
        try {
            stream.write(bytes, 0, bytes.length);
        } finally {
            stream.close();
        }
    }

    /** The rules are in the linked file: the body gets its style only. */
    @Override
    void writeBodyStyle() throws Exception {
        // A link is written only after writeStyleSheet has run; before that, nothing is written
        // here.
        if (this.cssFileName != null) {
            HtmlWriter html = getElement();
            html.startElement("link");
            html.writeAttribute("href", this.cssFileName);
            html.writeAttribute("type", "text/css");
            html.writeAttribute("rel", "stylesheet");
            html.endCurrentElement();
        }
    }
}
