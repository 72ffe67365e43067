// Stand-in for the maker's conversion library: the tables that map SDK property types onto the
// book model's value types and units.
package com.amazon.unified.conversion.mapping.symbol;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.node2.ValueType;
import com.amazon.kaf.sdk.Types.PropertyType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class SymbolMapping {
    private SymbolMapping() {
    }

    /** The model value type of each SDK property type; kUnset has none. */
    public static final Map<PropertyType, ValueType> valueTypeMap;

    /** The unit of each SDK measure type. */
    public static final Map<PropertyType, Unit> unitMap;

    /** The model navigation type of each SDK one, by name. */
    public static final Map<com.amazon.kaf.sdk.Types.NavigationType, com.amazon.reader.document.entity.node2.NavType> navigationTypeMap =
            byName(com.amazon.kaf.sdk.Types.NavigationType.class, com.amazon.reader.document.entity.node2.NavType.class);

    /** The model landmark type of each SDK one, by name; SDK types the model lacks have none. */
    public static final Map<com.amazon.kaf.sdk.Types.LandmarkType, com.amazon.reader.document.entity.node2.LandmarkType> landmarkTypeMap =
            byName(com.amazon.kaf.sdk.Types.LandmarkType.class, com.amazon.reader.document.entity.node2.LandmarkType.class);

    public static final Map<com.amazon.kaf.sdk.Types.FontStretch, com.amazon.reader.document.entity.node2.FontStretch> fontStretchMap =
            byName(com.amazon.kaf.sdk.Types.FontStretch.class, com.amazon.reader.document.entity.node2.FontStretch.class);

    public static final Map<com.amazon.kaf.sdk.Types.FontStyle, com.amazon.reader.document.entity.node2.FontStyle> fontStyleMap =
            byName(com.amazon.kaf.sdk.Types.FontStyle.class, com.amazon.reader.document.entity.node2.FontStyle.class);

    public static final Map<com.amazon.kaf.sdk.Types.FontWeight, com.amazon.reader.document.entity.node2.FontWeight> fontWeightMap =
            byName(com.amazon.kaf.sdk.Types.FontWeight.class, com.amazon.reader.document.entity.node2.FontWeight.class);

    private static <K extends Enum<K>, V extends Enum<V>> Map<K, V> byName(Class<K> from, Class<V> to) {
        Map<K, V> map = new EnumMap<K, V>(from);
        for (K k : from.getEnumConstants()) {
            for (V v : to.getEnumConstants()) {
                if (v.name().equalsIgnoreCase(k.name())) {
                    map.put(k, v);
                }
            }
        }
        return Collections.unmodifiableMap(map);
    }

    static {
        Map<PropertyType, ValueType> types = new EnumMap<PropertyType, ValueType>(PropertyType.class);
        types.put(PropertyType.kBool, ValueType.VALUE_TYPE_BOOL);
        types.put(PropertyType.kInt, ValueType.VALUE_TYPE_INT);
        types.put(PropertyType.kDecimal, ValueType.VALUE_TYPE_DECIMAL);
        types.put(PropertyType.kString, ValueType.VALUE_TYPE_STRING);
        types.put(PropertyType.kElemType, ValueType.VALUE_TYPE_STRING);
        types.put(PropertyType.kDocSymbol, ValueType.VALUE_TYPE_STRING);
        types.put(PropertyType.kSymbol, ValueType.VALUE_TYPE_REFERENCE);
        types.put(PropertyType.kList, ValueType.VALUE_TYPE_LIST);
        types.put(PropertyType.kStruct, ValueType.VALUE_TYPE_COMPOSITE);
        types.put(PropertyType.kCondition, ValueType.VALUE_TYPE_CONDITION);
        Map<PropertyType, Unit> units = new EnumMap<PropertyType, Unit>(PropertyType.class);
        units.put(PropertyType.kEm, Unit.UNIT_EM);
        units.put(PropertyType.kEx, Unit.UNIT_EX);
        units.put(PropertyType.kMillimeter, Unit.UNIT_MILLI_METER);
        units.put(PropertyType.kPercent, Unit.UNIT_PERCENT);
        units.put(PropertyType.kPixel, Unit.UNIT_PIXEL);
        units.put(PropertyType.kPoint, Unit.UNIT_POINT);
        for (PropertyType measure : units.keySet()) {
            types.put(measure, ValueType.VALUE_TYPE_MEASURE);
        }
        valueTypeMap = Collections.unmodifiableMap(types);
        unitMap = Collections.unmodifiableMap(units);
    }
}
