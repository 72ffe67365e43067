package com.amazon.adapter.common.publication;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.PropertyValue2;
import com.amazon.format.document.model.property.FeatureCategory;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A book's features by category, each a name and its value.
 */
public class FeatureTable {
    private final Map<FeatureCategory, Map<String, PropertyValue2>> features = new EnumMap<>(FeatureCategory.class);

    public void put(FeatureCategory category, PropertyKey key, PropertyValue2 value) {
        put(category, key.getName(), value);
    }

    public void put(FeatureCategory category, String name, PropertyValue2 value) {
        features.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(name, value);
    }

    /** The features of the category, by name (empty when there are none). */
    public Map<String, PropertyValue2> get(FeatureCategory category) {
        return features.getOrDefault(category, new LinkedHashMap<>());
    }
}
