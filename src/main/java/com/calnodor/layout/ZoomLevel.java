/*
 * Holds a zoom factor as a render setting of type 3; hashCode mixes that type code with the
 * scale's hash.
 */
package com.calnodor.layout;

import app.stream.Hashing;

class ZoomLevel extends RenderSetting {
    private double scale;

    @Override
    public int hashCode() {
        return getType() ^ Hashing.hash(getScale());
    }

    @Override
    int getType() {
        return 3;
    }

    double getScale() {
        return this.scale;
    }

    void setScale(double scale2) {
        this.scale = scale2;
    }
}
