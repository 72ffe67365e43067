package com.amazon.kcf.serializer.common.mapping;

import com.amazon.B.d.e.node2.ContainerKind;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The symbols the book's resource kinds are written as.
 */
public final class ResourceTypes {

    /** The symbol of each resource kind: its name in lower case. */
    public static final Map<ContainerKind, String> KFX_TYPES;

    static {
        final Map<ContainerKind, String> types = new EnumMap<ContainerKind, String>(ContainerKind.class);
        for (ContainerKind kind : ContainerKind.values()) {
            // Every kind gets an entry: its name lower-cased in the default locale.
            types.put(kind, kind.name().toLowerCase());
        }
        // The map is unmodifiable, so the one table is shared by every caller.
        KFX_TYPES = Collections.unmodifiableMap(types);
    }

    private ResourceTypes() {
    }
}
