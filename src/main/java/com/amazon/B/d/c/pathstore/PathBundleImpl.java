/*
 * A growable list of paths whose id comes from a counter shared by every instance.
 */
package com.amazon.B.d.c.pathstore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A bundle of paths; each bundle gets the next id.
 */
public class PathBundleImpl implements PathBundle {

    /**
     * Ids start at 1, and the atomic increment keeps them unique when bundles are created on
     * several threads.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long bundleId = NEXT_ID.getAndIncrement();

    private final List<Path> paths = new ArrayList<Path>();

    @Override
    public long getBundleId() {
        return bundleId;
    }

    @Override
    public List<Path> getPaths() {
        // A read-only view that shows later additions.
        return Collections.unmodifiableList(paths);
    }

    @Override
    public void addPath(Path aPath) {
        paths.add(aPath);
    }
}
