package com.amazon.ebook.document.layout.store;

/**
 * An empty store of layout bundles.
 */
public final class BundleStoreImpl implements BundleStore {
}
