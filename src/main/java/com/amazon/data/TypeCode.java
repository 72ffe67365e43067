package com.amazon.data;

/**
 * The kinds of values a type describes.
 */
public enum TypeCode {
    /**
     * Constant order fixes ordinal(); reordering changes ordinal() and compareTo results.
     */
    SCALAR, LIST, SET, STRUCT
}
