package com.amazon.adapter.common.publication;

/**
 * The kind of book being converted, as its settings name it.
 */
public enum BookType {
    DEFAULT,
    CHILDREN,
    COMIC
}
