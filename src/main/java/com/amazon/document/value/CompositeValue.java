package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.B.d.e.node2.ValueType;

/**
 * Composite map property value (map of named properties).
 *
 */
public final class CompositeValue extends Value implements PropertyValue2 {

    private final Properties properties;

    /**
     * Constructor.
     *
     * @param aProperties the property map.
     */
    public CompositeValue(@NotNull Properties aProperties) {

        // Fail at construction rather than on first use, since getProperties hands the map out as
        // is.
        if (aProperties == null) {
            throw new NullPointerException("aProperties");
        }

        // The map is held by reference, not copied, so later changes by the caller show through.
        properties = aProperties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Properties getProperties() {

        return properties;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType getType() {

        return ValueType.VALUE_TYPE_COMPOSITE;
    }
}
