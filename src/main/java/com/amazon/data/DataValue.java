package com.amazon.data;

/**
 * A value that matchers test.
 */
public interface DataValue {
}
