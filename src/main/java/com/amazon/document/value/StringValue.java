package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.B.d.e.node2.ValueType;

/**
 * String value intended for directly storing string values.<br>
 * The value can be marked as forced, which shows in {@link #toString()}.
 *
 */
public final class StringValue extends Value {

    private final String value;

    private final boolean forced;

    /**
     * Constructor for normal (not forced) string values.
     *
     * @param aValue the string value.
     */
    public StringValue(@NotNull String aValue) {

        // The null check runs only after the delegation, because the this call has to be the first
        // statement.
        this(aValue, false);

        if (aValue == null) {
            throw new NullPointerException("aValue");
        }
    }

    /**
     * Constructor.
     *
     * @param aValue the string value.
     * @param isForced if <var>true</var>, the value is marked as a forced string value.
     */
    public StringValue(String aValue, boolean isForced) {

        // This constructor takes null without a check; toString then shows "string:null".
        value = aValue;
        forced = isForced;
    }

    /**
     * Identifies if this value is a forced string.
     *
     * @return <var>true</var> if this is a forced string value.
     */
    public boolean isForced() {

        return forced;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getString() {

        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType getType() {

        return ValueType.VALUE_TYPE_STRING;

    }

    @Override
    public String toString() {

        if (forced) {

            // The prefix sets forced values apart, for example "forced_string:abc" against
            // "string:abc".
            return "forced_string:" + value;
        }

        return "string:" + value;
    }
}
