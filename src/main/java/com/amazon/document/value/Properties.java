package com.amazon.document.value;

import com.amazon.B.d.e.node2.PropertyKey;

import java.util.List;

/**
 * A set of properties, each value under its key.
 */
public interface Properties {

    /**
     * Every default method below only forwards to one of the six abstract methods.
     */
    void putProperty(PropertyKey aKey, PropertyValue2 aValue);

    void removeProperty(PropertyKey aKey);

    /** The value under the key (every value of the book is a {@code PropertyValue}), or null. */
    com.amazon.ebook.document.value.PropertyValue getProperty(PropertyKey aKey);

    PropertyIterator iterator();

    boolean hasProperty(PropertyKey aKey);

    List<PropertyKey> getPropertyKeys();

    /**
     * getKeys, keys and getPropertyKeys all return the same list.
     */
    default List<PropertyKey> getKeys() {
        return getPropertyKeys();
    }

    default PropertyValue2 get(PropertyKey aKey) {
        // This compiles only because the PropertyValue returned is itself a PropertyValue2.
        return getProperty(aKey);
    }

    default PropertyValue2 getValue(PropertyKey aKey) {
        return getProperty(aKey);
    }

    default void put(PropertyKey aKey, PropertyValue2 aValue) {
        putProperty(aKey, aValue);
    }

    default void set(PropertyKey aKey, PropertyValue2 aValue) {
        putProperty(aKey, aValue);
    }

    default void setValue(PropertyKey aKey, PropertyValue2 aValue) {
        putProperty(aKey, aValue);
    }

    default boolean contains(PropertyKey aKey) {
        return hasProperty(aKey);
    }

    /** Sets the value under the key of the given property name (as {@link PropertyKey#getName()}). */
    default void set(String aName, PropertyValue2 aValue) {
        // An unknown name throws instead of being skipped, so nothing is ever put under a null
        // key.
        PropertyKey key = PropertyKey.getPropertyKey(aName);
        if (key == null) {
            throw new IllegalArgumentException("Unknown property: " + aName);
        }
        putProperty(key, aValue);
    }

    /**
     * put, set, setValue and setProperty all end in putProperty.
     */
    default void setProperty(PropertyKey aKey, PropertyValue2 aValue) {
        putProperty(aKey, aValue);
    }

    default boolean has(PropertyKey aKey) {
        return hasProperty(aKey);
    }

    default void remove(PropertyKey aKey) {
        removeProperty(aKey);
    }

    default List<PropertyKey> keys() {
        return getPropertyKeys();
    }

    default PropertyIterator propertyIterator() {
        return iterator();
    }
}
