// Stand-in for the maker's YJ layout library (com.amazon.yj.layout.sizing): CSS pixel to point
// conversion, and the bounds a fixed-layout paragraph style keeps (no negative width or height).
package com.amazon.yj.layout.sizing;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.model.book.DocumentModel;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.entity.style.Style;

public final class SizingUtils {
    /** 72 points to the inch, 96 CSS pixels to the inch. */
    private static final double PIXEL_TO_POINT = 72.0 / 96.0;

    private SizingUtils() {
    }

    public static double getPixelToPointRatio() {
        return PIXEL_TO_POINT;
    }

    public static void applyBounds(Style style, boolean fixedLayout, DocumentModel model) {
        Properties properties = style.getProperties();
        for (PropertyKey key : new PropertyKey[] {PropertyKey.WIDTH, PropertyKey.HEIGHT}) {
            PropertyValue2 value = properties.get(key);
            if (value != null && value.getMeasure() != null && value.getMeasure().getAmount() < 0) {
                properties.set(key, model.createValue(0.0, value.getMeasure().getUnit()));
            }
        }
    }
}
