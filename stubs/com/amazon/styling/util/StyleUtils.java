// Stand-in for the maker's styling library: derives a style from another one.
package com.amazon.styling.util;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.PropertyMap;
import com.amazon.ebook.document.entity.StyleSheet;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.reader.style.NamedStyle;
import com.amazon.yj.style.type.StyleType;

public final class StyleUtils {
    private StyleUtils() {
    }

    /**
     * A new style named after the base and the reason, holding a copy of the base's properties,
     * so that properties added to it leave the base unchanged.
     */
    public static Style deriveStyle(Style base, StyleSheet sheet, StyleType type, String reason) {
        PropertyMap properties = new PropertyMap();
        for (PropertyKey key : base.getProperties().keys()) {
            properties.put(key, base.getProperties().get(key));
        }
        return new NamedStyle(base.getName() + "-" + reason, properties);
    }
}
