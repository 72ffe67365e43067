package com.amazon.ebook.document.layout.store;

/**
 * A store of layout bundles.
 */
public interface BundleStore {
}
