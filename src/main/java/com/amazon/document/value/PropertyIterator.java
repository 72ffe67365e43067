package com.amazon.document.value;

import com.amazon.B.d.e.node2.PropertyKey;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates over the entries of a property set; {@link #next()} returns a {@link Map.Entry}.
 */
public interface PropertyIterator extends Iterator<Object> {

    /**
     * The typed form of next(), which gives entries as a plain Object.
     */
    Map.Entry<PropertyKey, PropertyValue2> nextEntry();
}
