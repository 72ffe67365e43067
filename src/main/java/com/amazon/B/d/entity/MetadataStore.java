/*
 * Keeps metadata property values grouped by four categories, each in its own key-to-list map, and
 * remembers which categories have received any value. addProperty picks the map for the category
 * and appends through addValue. propertiesIterator reads the same map back. getCategories reports
 * the categories seen so far.
 */
package com.amazon.B.d.entity;

import annotations.NotNull;
import com.amazon.ebook.model.entity.types.MetadataCategory;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.model.exceptions.ChangeException;
import com.amazon.ebook.model.value.PropertyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MetadataStore
extends BaseEntity
implements MetadataContract {

    /**
     * Each map keeps every value added for a key, in the order added, including repeats.
     */
    private final Map<PropertyKey, List<PropertyValue>> capabilityProperties;

    private final Map<PropertyKey, List<PropertyValue>> auditProperties;

    private final Map<PropertyKey, List<PropertyValue>> ebookProperties;

    private final Map<PropertyKey, List<PropertyValue>> titleProperties;

    private final Set<MetadataCategory> categories;

    public MetadataStore() {

        super();

        capabilityProperties = new HashMap<PropertyKey, List<PropertyValue>>();
        auditProperties = new HashMap<PropertyKey, List<PropertyValue>>();
        ebookProperties = new HashMap<PropertyKey, List<PropertyValue>>();
        categories = new HashSet<MetadataCategory>();
        titleProperties = new HashMap<PropertyKey, List<PropertyValue>>();
    }

    @Override
    public void addProperty(@NotNull final MetadataCategory aMetadataCategory,
            @NotNull final PropertyKey aPropertyKey,
            @NotNull final PropertyValue aPropertyValue) {

        if (aMetadataCategory == null) throw new NullPointerException("aMetadataCategory");
        if (aPropertyKey == null) throw new NullPointerException("aPropertyKey");
        if (aPropertyValue == null) throw new NullPointerException("aPropertyValue");

        // A category outside these four throws ChangeException before anything is stored.
        switch(aMetadataCategory) {

            case CAPABILITY: addValue(capabilityProperties, aPropertyKey, aPropertyValue); break;
            case AUDIT: addValue(auditProperties, aPropertyKey, aPropertyValue); break;
            case EBOOK: addValue(ebookProperties, aPropertyKey, aPropertyValue); break;
            case TITLE: addValue(titleProperties, aPropertyKey, aPropertyValue); break;
            default: throw new ChangeException("Programmar error, mapping was not added for the given category");
        }

        // Recorded only after the value is stored, so a thrown exception leaves the category set
        // unchanged. Adding (TITLE, k, v1) then (TITLE, k, v2) leaves titleProperties as {k: [v1,
        // v2]} and categories as {TITLE}.
        categories.add(aMetadataCategory);
    }

    private void addValue(final Map<PropertyKey, List<PropertyValue>> aCategoryProperties,
            final PropertyKey aPropertyKey,
            final PropertyValue aPropertyValue) {

        // A null list means the key has no value yet in this category.
        List<PropertyValue> values = aCategoryProperties.get(aPropertyKey);

        if (values != null) {

            values.add(aPropertyValue);
        }

        else { // First value for this key

            // Capacity 3 is only the starting size; the list grows past it as values are added.
            values = new ArrayList<PropertyValue>(3);
            values.add(aPropertyValue);

            aCategoryProperties.put(aPropertyKey, values);
        }
    }

    @Override
    public Iterator<Map.Entry<PropertyKey, List<PropertyValue>>> propertiesIterator(@NotNull final MetadataCategory aMetadataCategory) {

        if (aMetadataCategory == null) throw new NullPointerException("aMetadataCategory");

        switch(aMetadataCategory) {

            // The iterator runs over the live map, so its entries and lists belong to the store,
            // and changes made through them show up in later reads.
            case CAPABILITY: return capabilityProperties.entrySet().iterator();
            case AUDIT: return auditProperties.entrySet().iterator();
            case EBOOK: return ebookProperties.entrySet().iterator();
            case TITLE: return titleProperties.entrySet().iterator();
            default: throw new ChangeException("Programmar error, mapping was not added for the given category");
        }
    }
    @Override
    public List<MetadataCategory> getCategories() {

        // Copied into a new list on each call; the order follows the HashSet, not the order of
        // first use.
        return Collections.unmodifiableList(new ArrayList<MetadataCategory>(categories));
    }
}
