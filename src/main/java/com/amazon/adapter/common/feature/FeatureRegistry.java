/*
 * Keeps, for each feature key, the highest version registered, in the order the keys first
 * arrived.
 */
package com.amazon.adapter.common.feature;

import com.amazon.yj.feature.FeatureVersion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content features the conversion met, by key, at the highest version met.
 */
public class FeatureRegistry {
    private final Map<String, FeatureVersion> features = new LinkedHashMap<>();

    public void register(String key, int major, int minor) {
        FeatureVersion old = features.get(key);
        // Major decides first, then minor: with 2.1 stored, 2.3 replaces it but 1.9 and 2.1 do
        // not.
        if (old == null || old.getMajor() < major || (old.getMajor() == major && old.getMinor() < minor)) {
            features.put(key, new FeatureVersion(major, minor));
        }
    }

    public Map<String, FeatureVersion> getFeatures() {
        return features;
    }
}
