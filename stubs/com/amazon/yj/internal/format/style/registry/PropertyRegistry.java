// Stand-in for the maker's style-format library: the registry of the book's property keys.
package com.amazon.yj.internal.format.style.registry;

import com.amazon.B.d.e.node2.PropertyKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PropertyRegistry {
    /** Every property key, in declaration order. */
    public static final List<PropertyKey> ALL_KEYS = Collections.unmodifiableList(Arrays.asList(PropertyKey.values()));

    private PropertyRegistry() {
    }
}
