package com.calnodor.layout;

import app.stream.MemoryStream;
import app.stream.TextEncoding;

/**
 * The options of one load: the format to read (0 = detect it), the password of an encrypted
 * file, the base URI and encoding for HTML and text, the source stream that data-bound parts
 * read from, and the callbacks for outside resources and warnings.
 */
public class ParseSettings {
    private int loadFormat;
    private String password;
    private String baseUri;
    private TextEncoding encoding;
    private int htmlFlags;
    private MemoryStream sourceStream;
    private ResourceLoadingCallback resourceLoadingCallback;
    private MessageSink warningCallback;
    private String printerName;
    private PlainTextOptions textOptions;

    public ParseSettings() {
    }

    /**
     * The other fields keep their defaults: null, 0 or false.
     */
    public ParseSettings(int loadFormat, String password) {
        this.loadFormat = loadFormat;
        this.password = password;
    }

    /** A shallow copy, so a retried load can change its format without touching the caller's. */
    ParseSettings copy() {
        // Stream, encoding, callbacks and text options are shared with the original, not
        // duplicated. A new field needs a line here, or copies lose it.
        ParseSettings copy = new ParseSettings();
        copy.loadFormat = loadFormat;
        copy.password = password;
        copy.baseUri = baseUri;
        copy.encoding = encoding;
        copy.htmlFlags = htmlFlags;
        copy.sourceStream = sourceStream;
        copy.resourceLoadingCallback = resourceLoadingCallback;
        copy.warningCallback = warningCallback;
        copy.printerName = printerName;
        copy.textOptions = textOptions;
        // These two fields are declared below, but they are copied here all the same.
        copy.imageLoadingDisabled = imageLoadingDisabled;
        copy.fieldShapesSkipped = fieldShapesSkipped;
        return copy;
    }

    private boolean imageLoadingDisabled;
    private boolean fieldShapesSkipped;

    /** Whether linked pictures (INCLUDEPICTURE) are left unloaded; loaded unless set. */
    boolean isImageLoadingDisabled() {
        return this.imageLoadingDisabled;
    }

    void setImageLoadingDisabled(boolean value) {
        this.imageLoadingDisabled = value;
    }

    /** Whether picture fields are kept as fields instead of being turned into their shapes; turned unless set. */
    boolean skipFieldShapes() {
        return this.fieldShapesSkipped;
    }

    void setSkipFieldShapes(boolean value) {
        this.fieldShapesSkipped = value;
    }

    public int getLoadFormat() {
        return loadFormat;
    }

    /**
     * 0 asks the load to detect the format.
     */
    public void setLoadFormat(int value) {
        loadFormat = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public void setBaseUri(String value) {
        baseUri = value;
    }

    public TextEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(TextEncoding value) {
        encoding = value;
    }

    int getHtmlFlags() {
        return htmlFlags;
    }

    void setHtmlFlags(int value) {
        htmlFlags = value;
    }

    MemoryStream getSourceStream() {
        return sourceStream;
    }

    void setSourceStream(MemoryStream value) {
        sourceStream = value;
    }

    public ResourceLoadingCallback getResourceLoadingCallback() {
        return resourceLoadingCallback;
    }

    public void setResourceLoadingCallback(ResourceLoadingCallback value) {
        resourceLoadingCallback = value;
    }

    public MessageSink getWarningCallback() {
        return warningCallback;
    }

    public void setWarningCallback(MessageSink value) {
        warningCallback = value;
    }

    /** Same as getWarningCallback (the DOC reader's name). */
    MessageSink getErrorSink() {
        // getErrorSink, getOptions and getWarningCallback all read the one field, so
        // setWarningCallback changes all three.
        return warningCallback;
    }

    /** The sink the XML readers report to: the warning callback. */
    MessageSink getOptions() {
        return warningCallback;
    }

    String getPrinterName() {
        return printerName;
    }

    void setPrinterName(String value) {
        printerName = value;
    }

    /** The options of a plain-text load (62); null for the defaults. */
    PlainTextOptions getTextOptions() {
        return textOptions;
    }

    void setTextOptions(PlainTextOptions value) {
        textOptions = value;
    }
}
