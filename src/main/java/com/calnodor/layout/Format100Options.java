package com.calnodor.layout;

/** Options for saving the image formats 100 to 104. */
public class Format100Options extends FileFormat {
    private int saveFormat;

    public Format100Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Only 100 to 104 pass. The constructor goes through this check, so an object never holds
        // another format.
        if (value < 100 || value > 104) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    // How the image is encoded (set by the HTML save's image writer; the renderer writes PNG).
    private boolean palette;
    /**
     * These defaults hold until the image writer sets them: 96 dpi at scale 1, quality 95, no
     * palette, not progressive, flags and compression 0.
     */
    private float dpi = 96f;
    private float imageScale = 1f;
    private int flags;
    private int quality = 95;
    private int compression;
    private boolean progressive;

    /** The rendering option of the saving document's settings (FileFormat.isBold: anti-aliasing). */
    void setOption(boolean value) { setAntiAliasing(value); }
    /** Encode with a colour palette (indexed colours). */
    void setPalette(boolean value) { palette = value; }
    boolean isPalette() { return palette; }
    void setDpi(float value) { dpi = value; }
    float getDpi() { return dpi; }
    /** The zoom the image is rendered at (1 = 100%). */
    void setScale(float value) { imageScale = value; }
    float getImageScale() { return imageScale; }
    void setFlags(int value) { flags = value; }
    int getFlags() { return flags; }
    /** JPEG quality 0-100. */
    void setQuality(int value) { quality = value; }
    int getQuality() { return quality; }
    /** The encoder settings of the format (the options themselves). */
    Format100Options getOptions() { return this; }
    void setCompression(int value) { compression = value; }
    int getCompression() { return compression; }
    void setProgressive(boolean value) { progressive = value; }
    boolean isProgressive() { return progressive; }
}
