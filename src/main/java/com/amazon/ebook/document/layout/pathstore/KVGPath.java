package com.amazon.ebook.document.layout.pathstore;

import java.awt.geom.Path2D;

/**
 * A vector path.
 */
public interface KVGPath {

    /**
     * In KVGPathImpl this is the stored path itself, not a copy.
     */
    Path2D getPath();
}
