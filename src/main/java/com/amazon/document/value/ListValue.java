/*
 * Wraps a caller-supplied list of property values as a value that reports VALUE_TYPE_LIST and
 * hands back that same list from getItems.
 */
package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.B.d.e.node2.ValueType;
import java.util.List;

/**
 * List property.
 */
public final class ListValue extends Value implements PropertyValue2 {

    /**
     * The list is stored as passed, not copied, so changes the caller later makes to it show
     * through getItems.
     */
    private final List<PropertyValue2> items;

    /**
     * Constructor.
     *
     * @param aPropertyValueList the item list.
     */
    public ListValue(@NotNull List<PropertyValue2> aPropertyValueList) {

        if (aPropertyValueList == null) {
            throw new NullPointerException("aPropertyValueList");
        }

        items = aPropertyValueList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<PropertyValue2> getItems() {

        return items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType getType() {

        return ValueType.VALUE_TYPE_LIST;
    }

    @Override
    public String toString() {

        // The text is the list's own toString, so each item appears in its own toString form.
        return items.toString();
    }
}
