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
}
