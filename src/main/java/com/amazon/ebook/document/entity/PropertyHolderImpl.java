/*
 * Property holder that owns one map, made together with the holder.
 */
package com.amazon.ebook.document.entity;

import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;

/**
 * A holder of its own property map.
 */
public class PropertyHolderImpl implements PropertyHolder {

    /**
     * Final, so getProperties always hands out this one map, and changes made through it stay with
     * the holder.
     */
    private final Properties properties = new PropertyMap();

    @Override
    public Properties getProperties() {
        return properties;
    }
}
