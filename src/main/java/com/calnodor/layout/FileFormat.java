package com.calnodor.layout;

import app.stream.FileStreams;
import app.stream.MemoryStream;
import app.stream.StreamWrappers;

/**
 * Base class for the options of a save format.
 */
public abstract class FileFormat {
    private boolean dirty;
    /**
     * Auto-save and visibility start on. Every other flag starts off, and the numeric options
     * start at 0.
     */
    private boolean autoSave = true;
    private boolean backup;
    private boolean readOnly;
    private boolean hidden = false;
    private boolean visible = true;
    private String title;
    private int zoom = 0;
    private int scale = 0;
    private MemoryStream dataSource;
    private int version = 0;
    private boolean prettyFormat;

    protected FileFormat() {

    }

    boolean isDirtyFlag() {
        return dirty;
    }

    /** Returns the save format code. */
    public abstract int getSaveFormat();

    public abstract void setSaveFormat(int value);

    boolean hasCustomHandling() {
        return false;
    }

    /** True for a format that writes nothing, so saving needs no file or stream. */
    boolean skipsOutput() {
        return false;
    }

    /** True when the document must be laid out into pages before this format writes it. */
    boolean requiresLayout() {
        return false;
    }

    boolean isReadOnlyFlag() {
        return true;
    }

    boolean isAutoSave() {
        return autoSave;
    }

    /**
     * Returns the title.
     *
     * @see setTitle
     */
    public String getTitle() {
        return title;
    }
    /**
     * Sets the title.
     */
    public void setTitle(String value) {
        title = value;
    }
    /**
     * Returns the backup flag.
     *
     * @see setBackup
     */
    public boolean isBackup() {
        return backup;
    }
    /**
     * Sets the backup flag.
     */
    public void setBackup(boolean value) {
        backup = value;
    }
    /**
     * Returns the read-only flag.
     *
     * @see setReadOnly
     */
    public boolean isReadOnly() {
        return readOnly;
    }
    /**
     * Sets the read-only flag.
     */
    public void setReadOnly(boolean value) {
        readOnly = value;
    }
    public boolean isHidden() {
        return hidden;
    }
    /** Sets hidden value. */
    public void setHidden(boolean value) {
        hidden = value;
    }
    public boolean isVisible() {
        return visible;
    }
    /** Sets visible value. */
    public void setVisible(boolean value) {
        visible = value;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int value) {
        version = value;
    }

    /**
     * The OOXML standard the saved package follows: 0, ECMA-376 (transitional), the only one the
     * DOCX writer writes (its relationship types and namespaces are the transitional ones).
     */
    public int getCompliance() {
        return 0;
    }

    /** Whether the writer names the program that made the file in it (off; the HTML options can turn it on). */
    public boolean isExportGeneratorName() {
        return false;
    }

    /** Whether the XML of the saved document is indented (XML-based formats only). */
    public boolean getPrettyFormat() {
        return prettyFormat;
    }

    public void setPrettyFormat(boolean value) {
        prettyFormat = value;
    }

    public int getZoom() {
        return zoom;
    }
    /** Sets zoom. */
    public void setZoom(int value) {
        zoom = value;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Deprecated
    public MemoryStream getDataSource() {
        return dataSource;
    }

    @Deprecated
    public void setDataSource(MemoryStream value) {
        dataSource = value;
    }

    /** Returns true if this format has a spell source and it is enabled. */
    boolean hasSpellCheck() {
        // False when the format has no spell source, so only the three classes checked in
        // getSpellSource can report true.
        SpellSource source = getSpellSource();

        return source != null ? source.isEnabled() : false;
    }

    /** Returns the spell source of this format, if any. */
    private SpellSource getSpellSource() {
        // Only these option classes expose a spell source. Any other subclass yields null.
        if (this instanceof Format40Options)
            return ((Format40Options) this).getSpellSource();
        else if (this instanceof Format43Options)
            return ((Format43Options) this).getSpellSource();
        else if (this instanceof Format41Options)
            return ((Format41Options) this).getSpellSource();

        return null;
    }

    /**
     * Returns the instance of FileFormat for writing the document in the
     * specified format.
     */
    public static FileFormat createFormat(int documentFormat) {
        // Codes that share a class are passed to its constructor so the instance keeps its exact
        // code. 41 and 46 share Format41Options. 72 reuses Format71Options with its code, while 71
        // uses the no-argument constructor. Any unlisted code, such as 103, throws
        // IllegalArgumentException.
        switch (documentFormat) {
        case 10:
        case 11:
            return new Format10Options(documentFormat);
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
            return new Format20Options(documentFormat);
        case 30:
            return new Format30Options();
        case 31:
            return new Format31Options();
        case 40:
            return new Format40Options();
        case 41:
            return new Format41Options(41);
        case 42:
            return new Format42Options();
        case 43:
            return new Format43Options();
        case 44:
            return new Format44Options();
        case 45:
            return new Format45Options();
        case 46:
            return new Format41Options(46);
        case 47:
            return new Format47Options();
        case 50:
        case 51:
        case 52:
            return new SaveOptions(documentFormat);
        case 60:
        case 61:
            return new Format60Options(documentFormat);
        case 70:
            return new PlainTextOptions();
        case 71:
            return new Format71Options();
        case 72:
            return new Format71Options(documentFormat);
        case 100:
        case 101:
        case 102:
        case 104:
            return new Format100Options(documentFormat);
        default:
            throw new IllegalArgumentException("Invalid save format requested.");
        }
    }

    /**
     * Returns the instance of FileFormat for the format detected from the
     * given file name.
     */
    public static FileFormat readFormat(String fileName)
            throws Exception {
        // The format comes from FormatDetector reading the file's stream, not from the name. A
        // detected code that createFormat does not list throws IllegalArgumentException.
        return createFormat(FormatDetector.detectFormat(StreamWrappers.wrap(FileStreams.openRead(fileName))));
    }

    // Save options DocumentSaver asks every format for (all off by default).
    private boolean convertOleIcons;
    private boolean compatibilityMode;
    private boolean sdtUpdateEnabled;

    /** OLE objects shown as icons get their icon picture refreshed. */
    boolean shouldConvertOleIcons() {
        return convertOleIcons;
    }

    void setConvertOleIcons(boolean value) {
        convertOleIcons = value;
    }

    /** Whether shapes rendered to images while saving are drawn with anti-aliasing (the option ShapeUtils hands to the image encoder; off unless set). */
    private boolean antiAliasing;

    boolean isBold() {
        return antiAliasing;
    }

    void setAntiAliasing(boolean value) {
        antiAliasing = value;
    }

    /** Save for an older version of the application (keeps the compatibility options as they are). */
    boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    void setCompatibilityMode(boolean value) {
        compatibilityMode = value;
    }

    /** Structured document tags bound to data are updated from their data before saving. */
    boolean isSdtUpdateEnabled() {
        return sdtUpdateEnabled;
    }

    void setSdtUpdateEnabled(boolean value) {
        sdtUpdateEnabled = value;
    }
}
