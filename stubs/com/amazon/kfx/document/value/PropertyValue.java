// Stand-in for the maker's KFX document library: a property value (a string or a list of values)
package com.amazon.kfx.document.value;

import com.amazon.B.d.e.node2.ValueType;

import java.util.List;

public interface PropertyValue {
    ValueType getType();

    /** The items of a list value; a single-item list for any other value. */
    List<PropertyValue> getListValue();

    String getValueAsString();
}
