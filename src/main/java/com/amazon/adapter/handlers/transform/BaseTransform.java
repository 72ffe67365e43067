/*
 * Supplies the defaults that the transform parsers share: no rotation, unit scale on both axes,
 * and an unparsed flag that stays true until a subclass's parse finishes and clears it.
 */
package com.amazon.adapter.handlers.transform;

import com.amazon.conversion.ConversionException;
import com.amazon.logging.LoggerFactory;
import com.amazon.logging.Logger2;

public abstract class BaseTransform implements Transform {
    protected final Logger2 log = LoggerFactory.getLogger();
    protected boolean unparsed = true;

    @Override
    public abstract void parse(String transformValue) throws ConversionException;

    @Override
    public double getRotation() {
        return 0;
    }

    @Override
    public double getScaleX() {
        return 1;
    }

    @Override
    public double getScaleY() {
        return 1;
    }

    @Override
    public boolean isUnparsed() {
        return unparsed;
    }

}
