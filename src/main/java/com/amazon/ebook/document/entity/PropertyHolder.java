package com.amazon.ebook.document.entity;

import com.amazon.document.value.Properties;

/**
 * Properties kept under a key of the book.
 */
public interface PropertyHolder {

    /**
     * The properties kept under this holder's key.
     */
    Properties getProperties();
}
