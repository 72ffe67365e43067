package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.B.d.e.node2.PropertyKey;
import java.util.Iterator;
import java.util.Map;

/**
 * Simple iterator based on map entry set iterator.
 *
 */
public final class PropertyEntryIterator implements PropertyIterator {

    private final Iterator<Map.Entry<PropertyKey, PropertyValue2>> entryIterator;

    /**
     * Construct an iterator for the given property map entries.
     *
     * @param aPropertyValueMap the map to construct the iterator from.
     */
    public PropertyEntryIterator(@NotNull Map<PropertyKey, PropertyValue2> aPropertyValueMap) {
        super();

        if (aPropertyValueMap == null) {
            throw new NullPointerException("aPropertyValueMap");
        }

        // Changing the map by other means while iterating makes the iterator fail on its next
        // call.
        entryIterator = aPropertyValueMap.entrySet().iterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() {

        return entryIterator.hasNext();
    }

    /**
     * Returns the next property entry.
     */
    public Map.Entry<PropertyKey, PropertyValue2> nextEntry() {

        return entryIterator.next();
    }

    @Override
    public void remove() {

        entryIterator.remove();
    }

    @Override
    public Object next() {

        // Returns a Map.Entry, so callers need to cast it.
        return nextEntry();
    }
}
