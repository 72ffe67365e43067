package com.amazon.ebook.document.entity;

/**
 * The linear order of a book's sections.
 */
public interface Spine {
}
