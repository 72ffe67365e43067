package com.calnodor.layout;

import app.stream.ArgbColor;

/**
 * Resolves a shape's colour against its theme: an empty colour stays empty; a plain colour is
 * already resolved (the model keeps scheme colours resolved to RGB).
 */
final class ThemeColorResolver {
    private ThemeColorResolver() {
    }

    static ArgbColor resolve(ArgbColor color, AutoShape shape) {
        // null becomes ArgbColor.EMPTY, so callers never get null; the shape is not read.
        return color == null ? ArgbColor.EMPTY : color;
    }
}
