package com.amazon.ebook.document.layout.store;

/**
 * A record of a laid-out part.
 */
public interface LayoutRecord {
}
