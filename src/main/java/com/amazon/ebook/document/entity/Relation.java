package com.amazon.ebook.document.entity;

/**
 * A relation between two containers.
 */
public interface Relation {
}
