/*
 * Holds the book's metadata: each category maps property keys to values, and adding a property
 * puts one value under a category and key.
 */
package com.amazon.B.d.entity;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.entity.StyleSheet;
import com.amazon.ebook.model.entity.types.MetadataCategory;
import com.amazon.ebook.model.value.PropertyValue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The book's metadata: values under property keys, grouped in categories.
 */
public interface MetadataContract extends StyleSheet {

    void addProperty(MetadataCategory aMetadataCategory, PropertyKey aPropertyKey, PropertyValue aPropertyValue);

    /**
     * Each entry gives one key with a list of values, so a single key can carry several values
     * within a category.
     */
    Iterator<Map.Entry<PropertyKey, List<PropertyValue>>> propertiesIterator(MetadataCategory aMetadataCategory);

    List<MetadataCategory> getCategories();
}
