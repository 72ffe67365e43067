// Stand-in for the maker's model library: the book's metadata, one set of properties per group.
package com.amazon.unified.model.entity;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;
import com.amazon.document.value.PropertyValue2;
import com.amazon.unified.model.entity.node.MetadataType;

import java.util.EnumMap;
import java.util.Map;

public class MetadataContainer {
    private final Map<MetadataType, Properties> groups = new EnumMap<MetadataType, Properties>(MetadataType.class);

    public void put(MetadataType type, PropertyKey key, PropertyValue2 value) {
        get(type).put(key, value);
    }

    /** The properties of the group, empty at first. */
    public Properties get(MetadataType type) {
        return groups.computeIfAbsent(type, t -> new PropertyMap());
    }
}
