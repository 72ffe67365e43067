package com.amazon.B.d.c.pathstore;

import java.util.List;

/**
 * A bundle of paths, with its id.
 */
public interface PathBundle {

    /**
     * PathBundleImpl numbers bundles from 1 in the order they are created.
     */
    long getBundleId();

    List<Path> getPaths();

    void addPath(Path aPath);
}
