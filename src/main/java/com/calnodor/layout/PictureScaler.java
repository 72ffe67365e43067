package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.Matrix;

/** Scales a picture drawing. */
final class PictureScaler {
    private PictureScaler() {
    }

    /** The picture inside a group scaled by the factor (about its origin); with inPlace the picture's own matrix is scaled instead. */
    static Group scale(Group picture, float factor, boolean inPlace) {
        if (inPlace) {
            // The picture's own matrix is changed and the picture returned. A picture without a
            // matrix gets a new one.
            Matrix m = picture.getMatrix() == null ? new Matrix() : picture.getMatrix();
            m.scale(factor, factor);
            picture.setMatrix(m);
            return picture;
        }
        // The picture is left untouched and wrapped in a new group that carries the scale.
        Group scaled = new Group();
        Matrix m = new Matrix();
        m.scale(factor, factor);
        scaled.setMatrix(m);
        scaled.add(picture);
        return scaled;
    }
}
