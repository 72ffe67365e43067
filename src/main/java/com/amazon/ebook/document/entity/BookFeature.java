package com.amazon.ebook.document.entity;

/**
 * A feature the book uses, named by a key in a namespace.
 */
public interface BookFeature {
}
