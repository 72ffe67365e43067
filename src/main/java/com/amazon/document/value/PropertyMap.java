/*
 * Stores property values keyed by PropertyKey in a HashMap. Writes reject null keys and null
 * values, and lookups reject null keys. getProperty casts what it finds to the com.amazon.ebook
 * PropertyValue type. iterator walks the live entry set through PropertyEntryIterator, while
 * getPropertyKeys returns a read-only snapshot of the keys.
 */
package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.B.d.e.node2.PropertyKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed property map.
 */
public final class PropertyMap implements Properties {

    /**
     * A HashMap has no defined order, so the order of iteration and of getPropertyKeys can differ
     * from insertion order.
     */
    private final Map<PropertyKey, PropertyValue2> properties;

    /**
     * Constructs an empty property map with the default size.
     */
    public PropertyMap() {

        properties = new HashMap<PropertyKey, PropertyValue2>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putProperty(@NotNull PropertyKey aKey, @NotNull PropertyValue2 aValue) {

        if (aKey == null) {
            throw new NullPointerException("aPropertyKey");
        }

        if (aValue == null) {
            throw new NullPointerException("aPropertyValue");
        }

        // A second put with an equal key replaces the earlier value.
        properties.put(aKey, aValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeProperty(@NotNull PropertyKey aKey) {

        if (aKey == null) {
            throw new NullPointerException("aPropertyKey");
        }

        // Removing a key that is not present does nothing and does not throw.
        if (properties.containsKey(aKey)) {
            properties.remove(aKey);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public com.amazon.ebook.document.value.PropertyValue getProperty(@NotNull PropertyKey aKey) {

        if (aKey == null) {
            throw new NullPointerException("aPropertyKey");
        }

        // Returns null for an absent key; a stored value must be of the ebook PropertyValue type
        // or the cast throws ClassCastException.
        return (com.amazon.ebook.document.value.PropertyValue) properties.get(aKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyIterator iterator() {

        // The iterator is backed by the live map, so its remove deletes the entry from this map.
        return new PropertyEntryIterator(properties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasProperty(@NotNull PropertyKey aKey) {

        if (aKey == null) {
            throw new NullPointerException("aPropertyKey");
        }

        return properties.containsKey(aKey);
    }

    @Override
    public List<PropertyKey> getPropertyKeys() {

        // The keys are copied first, so later puts or removes leave the returned list unchanged;
        // callers cannot modify it.
        return Collections.unmodifiableList(new ArrayList<PropertyKey>(properties.keySet()));

    }
}
