package com.calnodor.layout;

/** Options for saving XAML flow documents (71) and their section form (72). */
public class Format71Options extends FileFormat {
    private int saveFormat;

    public Format71Options() {
        // Without an argument the options save format 71.
        this(71);
    }

    public Format71Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }

    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Only 71 and 72 pass, in the constructor as well.
        if (value != 71 && value != 72) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    /**
     * One Settings object per options, never replaced.
     */
    private final Settings imageSettings = new Settings();
    /**
     * Both start empty, and the setters turn null into empty, so the getters never return null.
     */
    private String imagesFolder = "";
    private String imagesFolderAlias = "";

    /** How the drawings are rendered to images. */
    Settings getFormatter() {
        return imageSettings;
    }

    /** The folder the image files are written to ("" = next to the document). */
    String getX() {
        return imagesFolder;
    }

    public void setImagesFolder(String value) {
        imagesFolder = value == null ? "" : value;
    }

    /** How the document names that folder ("" = the folder itself). */
    String getContentType() {
        return imagesFolderAlias;
    }

    public void setImagesFolderAlias(String value) {
        imagesFolderAlias = value == null ? "" : value;
    }
}
