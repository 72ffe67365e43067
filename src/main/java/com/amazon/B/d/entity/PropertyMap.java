/*
 * Maps string keys to single property values; put replaces any earlier value under the same key,
 * and get returns null when a key is absent.
 */
package com.amazon.B.d.entity;

import annotations.NotNull;
import com.amazon.ebook.model.value.PropertyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PropertyMap
implements PropertyMapContract {

    private final Map<String, PropertyValue> values;

    public PropertyMap() {

        super();

        values = new HashMap<String, PropertyValue>();
    }

    @Override
    public void put(@NotNull final String aKey, @NotNull final PropertyValue aValue) {

        if (aKey == null) throw new NullPointerException("aKey");
        if (aValue == null) throw new NullPointerException("aValue");

        values.put(aKey, aValue);
    }

    @Override
    public PropertyValue get(@NotNull final String aKey) {

        if (aKey == null) throw new NullPointerException("aKey");

        return values.get(aKey);
    }

    @Override
    public List<String> keys() {

        // A snapshot copy in HashMap order, so later puts do not change a list already returned.
        return Collections.unmodifiableList(new ArrayList<String>(values.keySet()));
    }

    @Override
    public Iterator<Map.Entry<String, PropertyValue>> entries() {

        // Live iterator over the backing map rather than a copy.
        return values.entrySet().iterator();
    }
}
