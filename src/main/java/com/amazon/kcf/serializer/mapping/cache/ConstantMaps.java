/*
 * Builds read-only maps from the book model's enums to the SDK's enums, once, when the class is
 * initialised, by matching constant names without regard to case.
 */
package com.amazon.kcf.serializer.mapping.cache;

import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.ValueTypes;
import com.amazon.reader.document.entity.node2.FontStretch;
import com.amazon.reader.document.entity.node2.FontStyle;
import com.amazon.reader.document.entity.node2.FontWeight;
import com.amazon.reader.document.entity.node2.LandmarkType;
import com.amazon.reader.document.entity.node2.NavType;
import com.amazon.reader.document.entity.node2.ResourceFormat;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK values the book model's kinds are written as. A kind maps to the SDK constant of the
 * same name; a kind the SDK has no constant for has no entry.
 */
public final class ConstantMaps {

    /**
     * Each field is filled during class initialisation; each scan compares every kind with every
     * SDK constant.
     */
    public static final Map<ResourceFormat, PropertyName> formatNames = byName(ResourceFormat.class, PropertyName.class);
    public static final Map<FontStretch, ValueTypes.StretchValue> fontStretches = byName(FontStretch.class, ValueTypes.StretchValue.class);
    public static final Map<FontStyle, ValueTypes.StyleValue> fontStyles = byName(FontStyle.class, ValueTypes.StyleValue.class);
    public static final Map<FontWeight, ValueTypes.WeightValue> fontWeights = byName(FontWeight.class, ValueTypes.WeightValue.class);
    public static final Map<NavType, ValueTypes.NavigationTypeValue> navigationTypes = byName(NavType.class, ValueTypes.NavigationTypeValue.class);
    public static final Map<LandmarkType, ValueTypes.LandmarkTypeValue> landmarkTypes = byName(LandmarkType.class, ValueTypes.LandmarkTypeValue.class);

    private ConstantMaps() {
    }

    /**
     * For each kind, scans all SDK constants and keeps the one whose name equals the kind's,
     * ignoring case. For example, a kind NORMAL matches an SDK constant Normal. If two SDK
     * constants match, the later one in declaration order wins, because put replaces the earlier
     * entry.
     */
    private static <K extends Enum<K>, V extends Enum<V>> Map<K, V> byName(Class<K> kinds, Class<V> values) {
        // An EnumMap keyed by the kind class iterates in the kinds' declaration order.
        Map<K, V> map = new EnumMap<K, V>(kinds);
        for (K kind : kinds.getEnumConstants()) {
            for (V value : values.getEnumConstants()) {
                if (value.name().equalsIgnoreCase(kind.name())) {
                    map.put(kind, value);
                }
            }
        }
        // The map is returned unmodifiable, so callers cannot change it, and looking up a kind
        // with no match returns null.
        return Collections.unmodifiableMap(map);
    }
}
