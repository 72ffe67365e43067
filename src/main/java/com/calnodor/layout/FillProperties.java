package com.calnodor.layout;

/**
 * The fill of a shape as its callers see it: colours, gradient stops, opacity at both ends,
 * picture bytes and tiling.
 */
interface FillProperties
{
    void setImageData(byte[] value);

    app.stream.Color getForegroundColor();

    void setForegroundColor(app.stream.Color value);

    app.stream.Color getBackgroundColor();

    GradientStop[] getGradientStops();

    /**
     * Opacity at the fill's start. Only this end has a setter here.
     */
    double getStartOpacity();

    void setStartOpacity(double opacity);

    double getEndOpacity();

    boolean isSupported();

    void setTileMode(boolean rotateWithShape);

    byte[] getImageBytes() throws Exception;

    double getGradientScale();

    /**
     * The shape the fill belongs to.
     */
    void setHolder(AutoShape holder);
}
