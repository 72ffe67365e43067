package com.amazon.ebook.document.layout.pathstore;

import java.awt.geom.Path2D;

/**
 * A vector path kept as a Java 2D path.
 */
public final class KVGPathImpl implements KVGPath {

    /**
     * Starts empty with double precision; getPath hands out this instance, so edits land here.
     */
    private final Path2D path = new Path2D.Double();

    @Override
    public Path2D getPath() {
        return path;
    }
}
