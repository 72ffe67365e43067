package com.calnodor.layout;

/**
 * The picture of a picture fill (a:blip): its image bytes.
 */
class Blip
{
    private byte[] imageBytes;

    byte[] getImageBytes()
    {
        return imageBytes;
    }

    void setImageBytes(byte[] imageBytes)
    {
        this.imageBytes = imageBytes;
    }
}
