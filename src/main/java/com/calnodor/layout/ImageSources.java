package com.calnodor.layout;

/** Joins outlines. */
final class ImageSources {
    private ImageSources() {
    }

    /** One outline holding the points of all the given ones, in order; null when there are none. */
    static ImageSource combine(ImageSourceList sources) {
        int count = 0;
        for (ImageSource source : sources) {
            count += source.getPointCount();
        }
        // Also null for an empty list, or for one holding only empty outlines.
        if (count == 0) {
            return null;
        }
        long[] points = new long[count];
        int at = 0;
        for (ImageSource source : sources) {
            System.arraycopy(source.getPoints(), 0, points, at, source.getPointCount());
            at += source.getPointCount();
        }
        // The result is never closed, even when its inputs were.
        return new ImageSource(points);
    }
}
