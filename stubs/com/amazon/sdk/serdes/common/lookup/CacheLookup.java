// Stand-in for the maker's serdes library: the lookups of the book reader from SDK values to the
// book model's values (a resource format to the model's format of the same name).
package com.amazon.sdk.serdes.common.lookup;

import com.amazon.kaf.KafNode;
import com.amazon.kaf.data.KafTypes;
import com.amazon.reader.document.entity.node2.ResourceFormat;
import com.amazon.sdk.document.model.type.ActivatorAction;

import java.util.EnumMap;
import java.util.Map;

public final class CacheLookup {
    public static final Map<KafTypes.ResourceFormat, ResourceFormat> resourceKinds =
            new EnumMap<KafTypes.ResourceFormat, ResourceFormat>(KafTypes.ResourceFormat.class);

    /** The activator actions by the property name the book stores them under. */
    public static final Map<com.amazon.kaf.data.PropertyName, ActivatorAction> actions =
            new EnumMap<com.amazon.kaf.data.PropertyName, ActivatorAction>(com.amazon.kaf.data.PropertyName.class);

    static {
        for (ActivatorAction action : ActivatorAction.values()) {
            actions.put(com.amazon.kaf.data.PropertyName.valueOf(action.name()), action);
        }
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
