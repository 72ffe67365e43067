package com.calnodor.layout;

/** How a picture fills a chart element (c:pictureOptions): 0 stretched, 1 stacked, 2 stacked and scaled by the unit. */
class LabelOptions {
    private int pictureFormat;
    /**
     * Defaults to 1, so format 2 scales by one unit until a unit is set.
     */
    private double stackUnit = 1;

    int getPictureFormat() {
        return this.pictureFormat;
    }

    void setPictureFormat(int value) {
        this.pictureFormat = value;
    }

    double getStackUnit() {
        return this.stackUnit;
    }

    void setStackUnit(double value) {
        this.stackUnit = value;
    }
}
