// Stand-in for the maker's property-ordering library: a fixed order in which to walk property keys.
// It does not map logical to physical sides for the writing mode; the order is the same for all.
package com.amazon.yj.properties.ordering;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.entity.node2.Direction;
import com.amazon.ebook.document.entity.node2.WritingMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PropertyOrder {
    private PropertyOrder() {
    }

    /** The keys in declaration order, as a new list. */
    public static List<PropertyKey> orderProperties(List<PropertyKey> keys, WritingMode writingMode, Direction direction) {
        List<PropertyKey> ordered = new ArrayList<>(keys);
        Collections.sort(ordered);
        return ordered;
    }
}
