package com.calnodor.layout;

/**
 * A list of numbered properties read by index (office-math properties, watermark settings): the
 * writers walk it from 0 to getSize() - 1.
 */
interface PropertyList {
    int getSize();

    /**
     * Valid for an index from 0 to getSize() - 1; returns the property number at that position.
     */
    int getKey(int index);

    Object getValue(int index);
}
