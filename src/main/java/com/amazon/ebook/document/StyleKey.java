package com.amazon.ebook.document;

/**
 * Keys of the property holders a book keeps beside its content.
 */
public enum StyleKey {

    /**
     * The only key getPropertyHolder can be given.
     */
    CONVERSION
}
