// Stand-in for the maker's serdes library: the lookups that the book reader shares between its
// deserializers (property keys and symbols found so far, and the model layout of each SDK layout).
package com.amazon.serdes.kcf.common.cache;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.kaf.KafNode;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.kaf.core.PropertySymbol;
import com.amazon.reader.document.entity.node2.Layout;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class CacheMaps {
    /** Symbols found for property keys; a key mapped to null was looked up and not found. */
    public static final Map<PropertyKey, PropertySymbol> propertySymbols = new HashMap<PropertyKey, PropertySymbol>();

    public static final Map<PropertySymbol, PropertyKey> propertyKeys = new HashMap<PropertySymbol, PropertyKey>();

    /** The model layout of each SDK layout of the same name. */
    public static final Map<ModelTypes.LayoutType, Layout> layoutValues =
            new EnumMap<ModelTypes.LayoutType, Layout>(ModelTypes.LayoutType.class);

    static {
        for (ModelTypes.LayoutType type : ModelTypes.LayoutType.values()) {
            Layout layout = KafNode.kafAs(type.name(), Layout.class);
            if (layout != null) {
                layoutValues.put(type, layout);
            }
        }
    }

    private CacheMaps() {
    }
}
