/*
 * Stand-in for the maker's book output library: declares a content feature of a book in the output
 * book. A feature declared again keeps the higher version.
 */
package com.amazon.output.feature;

import com.amazon.yj.feature.FeatureVersion;

public final class FeatureRegistrar {
    private FeatureRegistrar() {
    }

    public static void addFeature(OutputBook output, Object book, String namespace, String key, int major, int minor) {
        if (output == null || book == null) {
            throw new IllegalArgumentException("no book to declare " + key + " in");
        }
        FeatureVersion old = output.getContentFeatures().get(namespace + "/" + key);
        if (old == null || old.getMajor() < major || (old.getMajor() == major && old.getMinor() < minor)) {
            output.putFeature(namespace, key, new FeatureVersion(major, minor));
        }
    }
}
