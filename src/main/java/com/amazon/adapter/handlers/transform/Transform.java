package com.amazon.adapter.handlers.transform;

import com.amazon.conversion.ConversionException;

/**
 * A CSS transform value, read by {@link #parse(String)}: its rotation in degrees (0..359) and its
 * scales.
 */
public interface Transform {
    void parse(String transformValue) throws ConversionException;

    double getRotation();

    double getScaleX();

    double getScaleY();

    /** True until a value has been parsed. */
    boolean isUnparsed();
}
