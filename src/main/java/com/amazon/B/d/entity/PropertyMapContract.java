/*
 * Stores property values under string keys; the values can be read one key at a time or walked as
 * key-value entries.
 */
package com.amazon.B.d.entity;

import com.amazon.ebook.model.value.PropertyValue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Property values under string keys.
 */
public interface PropertyMapContract {

    void put(String aKey, PropertyValue aValue);

    PropertyValue get(String aKey);

    List<String> keys();

    Iterator<Map.Entry<String, PropertyValue>> entries();
}
