package com.calnodor.layout;

/**
 * The picture of a picture fill (a:blip): its image bytes.
 */
class Blip
{
    private byte[] imageBytes;
    private String linkPath;
    private int compressionState;
    /**
     * The effects and extensions lists are created with the blip, so they are never null; callers
     * fill them through the getters, which return the lists themselves.
     */
    private final EffectList effects = new EffectList();
    private final java.util.ArrayList<String> extensions = new java.util.ArrayList<String>();

    /** The file a linked picture is read from (r:link), null when it is embedded only. */
    String getLinkPath()
    {
        return linkPath;
    }

    void setLinkPath(String linkPath)
    {
        this.linkPath = linkPath;
    }

    /** The compression the picture was saved with (DmlEnums.blipCompressionToString, 0 none). */
    int getCompressionState()
    {
        return compressionState;
    }

    void setCompressionState(int compressionState)
    {
        this.compressionState = compressionState;
    }

    /** The effects applied to the picture. */
    EffectList getEffects()
    {
        return effects;
    }

    /** The a:ext elements kept as read. */
    java.util.ArrayList<String> getExtensions()
    {
        return extensions;
    }

    byte[] getImageBytes()
    {
        // Null until set; the array itself is returned, not a copy.
        return imageBytes;
    }

    void setImageBytes(byte[] imageBytes)
    {
        this.imageBytes = imageBytes;
    }
}
