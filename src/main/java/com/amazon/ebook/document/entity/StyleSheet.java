package com.amazon.ebook.document.entity;

/**
 * The book's sheet of metadata and styles.
 */
public interface StyleSheet {
}
