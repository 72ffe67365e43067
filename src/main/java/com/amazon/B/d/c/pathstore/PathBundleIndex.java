/*
 * Groups registered paths into bundles of at most fifty and looks them up both ways. registerPath
 * fills an id-to-path map. distributePaths then walks that map and puts the paths into newly
 * created bundles. addToBundle records each path's bundle so getBundle can answer later. A path
 * has a bundle only after distribution or a direct addToBundle.
 */
package com.amazon.B.d.c.pathstore;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathBundleIndex
implements BundleIndex {

    /**
     * With 120 registered paths, distributePaths makes three bundles holding 50, 50 and 20.
     */
    private static final int MAX_BUNDLE_SIZE = 50;

    private final Map<String, Path> pathsById;

    private final Map<Path, PathBundle> bundleByPath;

    private List<PathBundle> bundles;

    public PathBundleIndex() {

        super();

        pathsById = new HashMap<String, Path>();
        bundleByPath = new HashMap<Path, PathBundle>();
        bundles = new ArrayList<PathBundle>();
    }

    @Override
    public PathBundle getBundle(@NotNull final Path aPath) {

        if (aPath == null) throw new NullPointerException("aPath");
        return bundleByPath.get(aPath);
    }

    @Override
    public void distributePaths() {

        if (pathsById.isEmpty()) return;

        PathBundle bundle = createBundle();

        // HashMap value order is unspecified, so registration order does not decide which paths
        // share a bundle.
        for (final Path path : pathsById.values()) {

            // A full bundle is left as it is and a fresh one is started for this path.
            if (bundle.getPaths().size() >= MAX_BUNDLE_SIZE) bundle = createBundle();

            addToBundle(path, bundle);
        }

    }

    @Override
    public PathBundle createBundle() {

        final PathBundle bundle = new PathBundleImpl();

        bundles.add(bundle);

        return bundle;
    }

    @Override
    public void addToBundle(@NotNull final Path aPath, @NotNull final PathBundle aPathBundle) {

        if (aPath == null) throw new NullPointerException("aPath");
        if (aPathBundle == null) throw new NullPointerException("aPathBundle");

        aPathBundle.addPath(aPath);
        // getBundle reports the latest bundle a path was added to.
        bundleByPath.put(aPath, aPathBundle);
    }

    @Override
    public PathBundle findBundleById(final long aBundleId) {

        // Linear scan over every bundle; returns null when no bundle has the id.
        for (final PathBundle bundle : getBundles()) {

            if (bundle.getBundleId() == aBundleId) return bundle;
        }

        return null;
    }

    @Override
    public List<PathBundle> getBundles() {

        // The live list is returned, so callers see bundles created later.
        return bundles;
    }

    @Override
    public void registerPath(@NotNull final String anId, @NotNull final Path aPath) {

        if (anId == null) throw new NullPointerException("id");
        if (aPath == null) throw new NullPointerException("aPath");

        // The first path registered under an id wins; later ones for the same id are ignored
        // without error.
        if (!pathsById.containsKey(anId)) pathsById.put(anId, aPath);
    }

    @Override
    public Path getPath(@NotNull final String aPathId) {

        if (aPathId == null) throw new NullPointerException("pathId");
        return pathsById.get(aPathId);
    }
}
