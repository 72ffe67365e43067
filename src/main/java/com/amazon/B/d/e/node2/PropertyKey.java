/*
 * Keys of the style and element properties, each with a lower-case property name and a namespace
 * that is either "source" or null. A static map built when the enum loads turns a property name
 * back into its key, and a second lookup gathers the keys that have a namespace; neither holds any
 * state that changes after loading.
 */
package com.amazon.B.d.e.node2;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys of the properties that styles and elements carry. Each key has a property name (the
 * constant's name in lower case) and a namespace; the keys that record where content came from
 * or how it was changed are in the {@link #SOURCE_NAMESPACE}, the others in none.
 */
public enum PropertyKey {
    /**
     * Declaration order is the order getNamespacedPropertyKeys returns; passing "source" puts a
     * key in the source namespace, and passing null leaves it without one.
     */
    ADDED_CONTENT("source"),
    ALT_TEXT(null),
    ANNOTATION(null),
    ANNOTATIONTYPE(null),
    AUTOPLAY(null),
    BACKGROUND_POSITIONX(null),
    BACKGROUND_POSITIONY(null),
    BACKGROUND_SIZEX(null),
    BACKGROUND_SIZEY(null),
    BASELINE_SHIFT(null),
    BLUR(null),
    BORDER_PATH(null),
    BORDER_RADIUS_BOTTOM_LEFT(null),
    BORDER_RADIUS_BOTTOM_RIGHT(null),
    BORDER_RADIUS_TOP_LEFT(null),
    BORDER_RADIUS_TOP_RIGHT(null),
    BORDER_SPACING_HORIZONTAL(null),
    BORDER_SPACING_VERTICAL(null),
    BORDER_WEIGHT(null),
    BORDER_WEIGHT_BOTTOM(null),
    BORDER_WEIGHT_LEFT(null),
    BORDER_WEIGHT_RIGHT(null),
    BORDER_WEIGHT_TOP(null),
    BOTTOM(null),
    CLASSIFICATION("source"),
    COLLISION(null),
    CONTENT(null),
    CONTENT_METADATA_ASIN(null),
    CONTENT_METADATA_AUTHOR(null),
    CONTENT_METADATA_TITLE(null),
    CONTENT_METADATA_TYPE(null),
    CONTENT_METADATA_VALUES(null),
    CONTROLS(null),
    COVER_IMAGE(null),
    DIRECTION(null),
    EXCLUDE(null),
    FILL_COLOR(null),
    FIXED_HEIGHT(null),
    FIXED_WIDTH(null),
    FLOAT(null),
    FONT_FAMILY(null),
    FONT_SIZE(null),
    FONT_STYLE(null),
    FONT_WEIGHT(null),
    FOOTER_OVERLAY(null),
    HEADER_OVERLAY(null),
    HEIGHT(null),
    HORIZONTAL_OFFSET(null),
    HTML_NAME_INDEX("source"),
    INCLUDE(null),
    KVG_CONTENT_TYPE(null),
    LANGUAGE(null),
    LEFT(null),
    LETTERSPACING(null),
    LINE_HEIGHT(null),
    LINK_TO(null),
    LIST_START_OFFSET(null),
    LOOP(null),
    MARGIN(null),
    MARGIN_BOTTOM(null),
    MARGIN_LEFT(null),
    MARGIN_RIGHT(null),
    MARGIN_TOP(null),
    MATH_ML(null),
    MAX_CROP_PERCENTAGE(null),
    MAX_HEIGHT(null),
    MAX_WIDTH(null),
    MIN_HEIGHT(null),
    MIN_WIDTH(null),
    MODIFIED_CONTENT("source"),
    MODIFIED_CONTENT_INFO("source"),
    MODIFIED_CONTENT_LENGTH("source"),
    MODIFIED_CONTENT_OFFSET("source"),
    MODIFIED_CONTENT_SUBTYPE("source"),
    MODIFIED_CONTENT_TYPE("source"),
    NESTED_SPAN("source"),
    OUTLINE_OFFSET(null),
    OUTLINE_WEIGHT(null),
    PADDING(null),
    PADDING_BOTTOM(null),
    PADDING_LEFT(null),
    PADDING_RIGHT(null),
    PADDING_TOP(null),
    PAN_ZOOM_VIEWER(null),
    PAUSE_IN_NEW_PAGE(null),
    PLAYER_TYPE(null),
    REMOVED_CONTENT("source"),
    RENDER(null),
    RESOURCE_HEIGHT(null),
    RESOURCE_WIDTH(null),
    RIGHT(null),
    SELECTION(null),
    SEMANTIC_TYPE("source"),
    SOURCE_AMZN_SRC_ID("source"),
    SOURCE_ATTR_HEIGHT("source"),
    SOURCE_ATTR_WIDTH("source"),
    SOURCE_LINE_NO("source"),
    SOURCE_OFFSET("source"),
    SOURCE_OFFSET_MAP("source"),
    SOURCE_STYLE_HEIGHT("source"),
    SOURCE_STYLE_WIDTH("source"),
    STROKE_DASH_ARRAY(null),
    STROKE_WIDTH(null),
    TEXT_BACKGROUND_COLOR(null),
    TEXT_COLOR(null),
    TEXT_INDENT(null),
    TOP(null),
    USER_MARGIN_BOTTOM_PERCENTAGE(null),
    USER_MARGIN_LEFT_PERCENTAGE(null),
    USER_MARGIN_RIGHT_PERCENTAGE(null),
    USER_MARGIN_TOP_PERCENTAGE(null),
    VERTICAL_OFFSET(null),
    VIEWER(null),
    WIDTH(null),
    WORDSPACING(null),
    WRITING_MODE(null),
    YJ_FIRST_LINE_STYLE(null),
    YJ_HAS_ANIMATIONS(null),
    YJ_ILLUSTRATED_LAYOUT(null);

    /** Namespace of the keys that track the source and changes of the content. */
    public static final String SOURCE_NAMESPACE = "source";

    /**
     * Filled once in the static block below and only read afterwards, through getPropertyKey.
     */
    private static final Map<String, PropertyKey> BY_NAME = new HashMap<>();

    static {
        // Each constant name is distinct and upper case, so the lower-cased names are distinct too
        // and no entry overwrites another.
        for (PropertyKey key : values()) {
            BY_NAME.put(key.propertyName, key);
        }
    }

    /**
     * Null for every key declared with null above, which is how getNamespacedPropertyKeys tells
     * the two groups apart.
     */
    private final String namespace;

    private final String propertyName;

    PropertyKey(String aNamespace) {
        namespace = aNamespace;
        // Lower-cases the constant's name, so BORDER_RADIUS_TOP_LEFT gets the property name
        // "border_radius_top_left".
        propertyName = name().toLowerCase();
    }

    /**
     * Returns the same string as getPropertyName.
     */
    public String getName() {
        return propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * @return the key with the given property name, or null when there is none.
     */
    public static PropertyKey getPropertyKey(String aName) {
        // The lookup is exact: "font_size" finds FONT_SIZE, but "FONT_SIZE" and "Font_Size" find
        // nothing and give null.
        return aName == null ? null : BY_NAME.get(aName);
    }

    /** The keys that have a namespace, in declaration order; the SDK book is told of these. */
    public static java.util.List<PropertyKey> getNamespacedPropertyKeys() {
        // A new list is built on each call, so a caller may change it without touching the enum or
        // other callers.
        java.util.List<PropertyKey> keys = new java.util.ArrayList<>();
        for (PropertyKey key : values()) {
            // With the keys declared here this picks twenty keys, from ADDED_CONTENT through
            // SOURCE_STYLE_WIDTH.
            if (key.namespace != null) {
                keys.add(key);
            }
        }
        return keys;
    }
}
