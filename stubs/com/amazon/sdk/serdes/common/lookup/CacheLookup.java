// Stand-in for the maker's serdes library: the lookups of the book reader from SDK values to the
// book model's values (a resource format to the model's format of the same name).
package com.amazon.sdk.serdes.common.lookup;

import com.amazon.kaf.KafNode;
import com.amazon.kaf.data.KafTypes;
import com.amazon.reader.document.entity.node2.ResourceFormat;

import java.util.EnumMap;
import java.util.Map;

public final class CacheLookup {
    public static final Map<KafTypes.ResourceFormat, ResourceFormat> resourceKinds =
            new EnumMap<KafTypes.ResourceFormat, ResourceFormat>(KafTypes.ResourceFormat.class);

    static {
        for (KafTypes.ResourceFormat format : KafTypes.ResourceFormat.values()) {
            ResourceFormat kind = KafNode.kafAs(format.name(), ResourceFormat.class);
            if (kind != null) {
                resourceKinds.put(format, kind);
            }
        }
    }

    private CacheLookup() {
    }
}
