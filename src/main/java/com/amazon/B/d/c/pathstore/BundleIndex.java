package com.amazon.B.d.c.pathstore;

import java.util.List;

/**
 * Paths by id, distributed over bundles of limited size.
 */
public interface BundleIndex {

    PathBundle getBundle(Path aPath);

    /**
     * Spreads the registered paths over bundles; implementations decide the size limit.
     */
    void distributePaths();

    PathBundle createBundle();

    void addToBundle(Path aPath, PathBundle aPathBundle);

    PathBundle findBundleById(long aBundleId);

    List<PathBundle> getBundles();

    void registerPath(String anId, Path aPath);

    Path getPath(String aPathId);
}
