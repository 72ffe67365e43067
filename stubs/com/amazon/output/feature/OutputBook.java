/*
 * Stand-in for the maker's book output library: the content features a written book declares,
 * "namespace/key" to version, in the order they were added.
 */
package com.amazon.output.feature;

import com.amazon.yj.feature.FeatureVersion;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OutputBook {
    private final Map<String, FeatureVersion> contentFeatures = new LinkedHashMap<>();

    void putFeature(String namespace, String key, FeatureVersion version) {
        contentFeatures.put(namespace + "/" + key, version);
    }

    public Map<String, FeatureVersion> getContentFeatures() {
        return Collections.unmodifiableMap(contentFeatures);
    }
}
