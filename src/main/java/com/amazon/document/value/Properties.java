package com.amazon.document.value;

import com.amazon.B.d.e.node2.PropertyKey;

import java.util.List;

/**
 * A set of properties, each value under its key.
 */
public interface Properties {

    void putProperty(PropertyKey aKey, PropertyValue2 aValue);

    void removeProperty(PropertyKey aKey);

    PropertyValue2 getProperty(PropertyKey aKey);

    PropertyIterator iterator();

    boolean hasProperty(PropertyKey aKey);

    List<PropertyKey> getPropertyKeys();
}
