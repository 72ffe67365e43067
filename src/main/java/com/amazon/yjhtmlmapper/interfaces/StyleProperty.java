/*
 * Pairs a book style property with its value, fixed at construction; KFXStyleInfo.toStyleProperty
 * builds one from a style map entry, and transformers return lists of them from getYJProperties.
 */
package com.amazon.yjhtmlmapper.interfaces;

import com.amazon.kcf.yj.model.properties.YJProperty;
import com.amazon.kcf.yj.values.PropertyValue;

/**
 * A book style property with its value, produced from an HTML style.
 */
public class StyleProperty {
    private final YJProperty property;
    private final PropertyValue value;

    public StyleProperty(YJProperty property, PropertyValue value) {
        this.property = property;
        this.value = value;
    }

    public YJProperty getProperty() {
        return property;
    }

    public PropertyValue getValue() {
        return value;
    }

    @Override
    public String toString() {
        return property + "=" + value;
    }
}
