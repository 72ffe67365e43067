/*
 * Immutable major.minor version with value equality over both numbers.
 */
package com.amazon.ebook.document.entity;

/**
 * A version: a major number and a minor one (0 when not given).
 */
public final class DimensionValue implements Dimension {

    private final int major;

    private final int minor;

    /**
     * A major-only version, so new DimensionValue(3) equals new DimensionValue(3, 0).
     */
    public DimensionValue(int aMajor) {
        this(aMajor, 0);
    }

    public DimensionValue(int aMajor, int aMinor) {
        major = aMajor;
        minor = aMinor;
    }

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    public int getMinor() {
        return minor;
    }

    /**
     * Only another DimensionValue can be equal; a different Dimension type with the same numbers
     * is not.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof DimensionValue && ((DimensionValue) other).major == major
                && ((DimensionValue) other).minor == minor;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: for example, version 2.1 hashes to 31*2+1 = 63.
        return 31 * major + minor;
    }
}
