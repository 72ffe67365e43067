/*
 * Rewrites raw style values into typed ones: decimals for the listed length keys become pixel
 * dimensions, and integer codes for FLOAT and RENDER become named symbols. convert picks the path
 * by value type, and convertAll applies it in place to every key of a Properties. The static
 * tables drive both paths, and values of any other type or key pass through unchanged.
 */
package com.amazon.serializer.style;

import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.PropertySymbol;
import com.amazon.kaf.model.SymbolCatalog;
import com.amazon.kcf.document.factory.PropertyValueFactory;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;

public final class StyleValueConverter {
    private StyleValueConverter() {
    }

    /**
     * Public and read-only; built with double-brace initialisation, which makes an anonymous
     * HashSet subclass. Only decimals under these keys gain a pixel unit.
     */
    public static final Set<PropertyKey> PIXEL_PROPERTIES =
            Collections.unmodifiableSet(new HashSet<PropertyKey>() {{
                add(PropertyKey.BACKGROUND_POSITIONX);
                add(PropertyKey.BACKGROUND_POSITIONY);
                add(PropertyKey.BACKGROUND_SIZEX);
                add(PropertyKey.BACKGROUND_SIZEY);
                add(PropertyKey.BASELINE_SHIFT);
                add(PropertyKey.BORDER_RADIUS_BOTTOM_LEFT);
                add(PropertyKey.BORDER_RADIUS_BOTTOM_RIGHT);
                add(PropertyKey.BORDER_RADIUS_TOP_LEFT);
                add(PropertyKey.BORDER_RADIUS_TOP_RIGHT);
                add(PropertyKey.BORDER_SPACING_HORIZONTAL);
                add(PropertyKey.BORDER_SPACING_VERTICAL);
                add(PropertyKey.BORDER_WEIGHT);
                add(PropertyKey.BORDER_WEIGHT_BOTTOM);
                add(PropertyKey.BORDER_WEIGHT_LEFT);
                add(PropertyKey.BORDER_WEIGHT_RIGHT);
                add(PropertyKey.BORDER_WEIGHT_TOP);
                add(PropertyKey.BOTTOM);
                add(PropertyKey.FONT_SIZE);
                add(PropertyKey.HEIGHT);
                add(PropertyKey.LEFT);
                add(PropertyKey.LETTERSPACING);
                add(PropertyKey.LINE_HEIGHT);
                add(PropertyKey.MARGIN);
                add(PropertyKey.MARGIN_BOTTOM);
                add(PropertyKey.MARGIN_LEFT);
                add(PropertyKey.MARGIN_RIGHT);
                add(PropertyKey.MARGIN_TOP);
                add(PropertyKey.MAX_HEIGHT);
                add(PropertyKey.MAX_WIDTH);
                add(PropertyKey.MIN_HEIGHT);
                add(PropertyKey.MIN_WIDTH);
                add(PropertyKey.OUTLINE_OFFSET);
                add(PropertyKey.OUTLINE_WEIGHT);
                add(PropertyKey.PADDING);
                add(PropertyKey.PADDING_BOTTOM);
                add(PropertyKey.PADDING_LEFT);
                add(PropertyKey.PADDING_RIGHT);
                add(PropertyKey.PADDING_TOP);
                add(PropertyKey.RIGHT);
                add(PropertyKey.STROKE_WIDTH);
                add(PropertyKey.TEXT_INDENT);
                add(PropertyKey.TOP);
                add(PropertyKey.WIDTH);
                add(PropertyKey.WORDSPACING);
                add(PropertyKey.HORIZONTAL_OFFSET);
                add(PropertyKey.VERTICAL_OFFSET);
                add(PropertyKey.BLUR);
            }});

    /**
     * Integer codes for FLOAT, so that, for example, 0x44 becomes the symbol center; codes not
     * listed here make convertEnum fail.
     */
    private static final Map<Integer, String> ALIGNMENT_NAMES = Collections.unmodifiableMap(new HashMap<Integer, String>() {{
        put(0x00, "none");
        put(0x01, "left");
        put(0x02, "right");
        put(0x10, "top");
        put(0x20, "bottom");
        put(0x44, "center");
        put(0x100, "snap_block");
    }});

    /**
     * Integer codes for RENDER: 0 becomes block and 1 becomes inline.
     */
    private static final Map<Integer, String> DISPLAY_NAMES = Collections.unmodifiableMap(new HashMap<Integer, String>() {{
        put(0x00, "block");
        put(0x01, "inline");
    }});

    /**
     * Only keys present here have integer values converted, and an int value under any other key
     * is returned as given.
     */
    private static final Map<PropertyKey, Map<Integer, String>> ENUM_MAPPINGS =
            Collections.unmodifiableMap(new HashMap<PropertyKey, Map<Integer, String>>() {{
                put(PropertyKey.FLOAT, ALIGNMENT_NAMES);
                put(PropertyKey.RENDER, DISPLAY_NAMES);
            }});

    /**
     * Each converted value is written back under its own key, so the passed Properties is changed
     * in place.
     */
    public static void convertAll(final Properties properties, final PropertyValueFactory context) {
        for (PropertyKey key : properties.keys()) {
            properties.set(key, convert(key, properties.get(key), context));
        }
    }

    /**
     * Dispatches on value type: decimal goes to convertDecimal, int goes to convertEnum, and
     * anything else is returned as the same object; a null value fails on getValueType.
     */
    public static PropertyValue2 convert(final PropertyKey key, final PropertyValue2 value,
                                         final PropertyValueFactory context) {
        if (value.getValueType() == ValueType.VALUE_TYPE_DECIMAL) {
            return convertDecimal(key, value, context);
        } else if (value.getValueType() == ValueType.VALUE_TYPE_INT) {
            return convertEnum(key, value, context);
        } else {
            return value;
        }
    }

    private static PropertyValue2 convertDecimal(final PropertyKey key, final PropertyValue2 value,
                                                 final PropertyValueFactory context) {
        // For example, MARGIN with 12.5 becomes a 12.5 pixel dimension, while a decimal under a
        // key not in PIXEL_PROPERTIES is returned unchanged.
        if (PIXEL_PROPERTIES.contains(key)) {
            return context.createDimension(value.getDecimalValue(), Unit.UNIT_PIXEL);
        } else {
            return value;
        }
    }

    private static PropertyValue2 convertEnum(final PropertyKey key, final PropertyValue2 value,
                                              final PropertyValueFactory context) {
        final Map<Integer, String> names = ENUM_MAPPINGS.get(key);
        if (names == null) {
            return value;
        } else {
            // The int value is looked up as an Integer key.
            final String name = names.get(value.getIntValue());
            // An unmapped code fails here because lang3 Validate.notNull throws
            // NullPointerException, as with FLOAT and 0x03.
            Validate.notNull(name, "Mapping for " + key + " : " + value.getIntValue() + "is not available");
            return context.createSymbol(name);
        }
    }

    /**
     * Returns the shared unmodifiable outer map, and the inner maps are unmodifiable too, so
     * callers can read but not change the tables.
     */
    public static Map<PropertyKey, Map<Integer, String>> getEnumMappings() {
        return ENUM_MAPPINGS;
    }

    /**
     * Resolves the key by its namespace and property name through findProperty; PropertyLoader
     * registers keys in the same form with addProperty.
     */
    public static PropertySymbol getProperty(final SymbolCatalog symbols, final PropertyKey key)
            throws KafException {
        return symbols.findProperty(key.getNamespace(), key.getPropertyName());
    }
}
