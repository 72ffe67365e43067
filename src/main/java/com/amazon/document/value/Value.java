/*
 * Base class for property values: each typed getter throws UnsupportedOperationException, so a
 * subclass answers only the getter of its own kind by overriding it, and asking a value for any
 * other kind fails at once.
 */
package com.amazon.document.value;

import com.amazon.B.d.entity.Referent;

import java.util.List;

/**
 * Base of the property values: every getter refuses, and each value overrides the getter of
 * its own type.
 */
public abstract class Value implements com.amazon.ebook.document.value.PropertyValue {

    /**
     * Only builds the exception, and each getter throws it. The message joins getType() with the
     * wanted kind, so an integer value asked for a boolean reports its type followed by 'value is
     * not a boolean'.
     */
    private UnsupportedOperationException wrongType(String aWanted) {
        return new UnsupportedOperationException(getType() + " value is not " + aWanted);
    }

    @Override
    public boolean getBoolean() {
        throw wrongType("a boolean");
    }

    @Override
    public long getInteger() {
        throw wrongType("an integer");
    }

    @Override
    public double getDecimal() {
        throw wrongType("a decimal");
    }

    @Override
    public String getString() {
        throw wrongType("a string");
    }

    @Override
    public Measure getMeasure() {
        throw wrongType("a measure");
    }

    @Override
    public List<PropertyValue2> getItems() {
        throw wrongType("a list");
    }

    @Override
    public Properties getProperties() {
        throw wrongType("a composite");
    }

    @Override
    public Referent getReference() {
        throw wrongType("a reference");
    }
}
