// Stand-in for the maker's style helpers: the text of property values, and style equivalence.
package com.amazon.common.style;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.entity.style.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class StyleUtils {
    private StyleUtils() {
    }

    /** The text of a key's value; a list value gives the text of each item. */
    public static List<String> getValueStrings(PropertyKey key, Properties properties) {
        PropertyValue2 value = properties.getProperty(key);
        if (value == null) {
            return Collections.emptyList();
        }
        List<String> strings = new ArrayList<>();
        if (value.getType() == com.amazon.B.d.e.node2.ValueType.VALUE_TYPE_LIST) {
            for (PropertyValue2 item : value.getItems()) {
                strings.add(String.valueOf(item));
            }
        } else {
            strings.add(String.valueOf(value));
        }
        return strings;
    }

    /** Two styles are equivalent when they have the same keys with the same value texts. */
    public static boolean isEquivalent(Style a, Style b) {
        Properties pa = a.getProperties();
        Properties pb = b.getProperties();
        if (!new HashSet<>(pa.getPropertyKeys()).equals(new HashSet<>(pb.getPropertyKeys()))) {
            return false;
        }
        for (PropertyKey key : pa.getPropertyKeys()) {
            if (!getValueStrings(key, pa).equals(getValueStrings(key, pb))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A style of its own with the style's properties, completed by those of the cached styles of
     * the same name that the style does not set; null gives an empty style.
     */
    public static Style resolveStyle(Style style, com.amazon.style.cache.DocumentStyleCache cache) {
        String name = style == null ? "" : style.getName();
        Properties resolved = new com.amazon.document.value.PropertyMap();
        if (style != null) {
            for (PropertyKey key : style.getProperties().getPropertyKeys()) {
                resolved.putProperty(key, style.getProperties().getProperty(key));
            }
        }
        for (Style cached : cache.getStyles()) {
            if (cached != style && name.equals(cached.getName())) {
                for (PropertyKey key : cached.getProperties().getPropertyKeys()) {
                    if (!resolved.hasProperty(key)) {
                        resolved.putProperty(key, cached.getProperties().getProperty(key));
                    }
                }
            }
        }
        return new com.amazon.reader.style.NamedStyle(name, resolved);
    }
}
