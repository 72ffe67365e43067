package com.amazon.kcfpositionmapcreator.constants;

import com.amazon.B.d.e.node2.PropertyKey;

/**
 * Names of the content-info properties the converter stores on containers and in the book's aux
 * data: each is the namespace and name of the book-model key the converter writes it under.
 */
public enum ContentInfoKey {
    /**
     * Each name is read from its PropertyKey, so renaming a key there changes the name that is
     * stored and looked up.
     */
    AMZN_SRC_ID(PropertyKey.SOURCE_AMZN_SRC_ID),
    OFFSET(PropertyKey.SOURCE_OFFSET),
    OFFSET_MAP(PropertyKey.SOURCE_OFFSET_MAP),
    ADDED_CONTENT(PropertyKey.ADDED_CONTENT),
    REMOVED_CONTENT(PropertyKey.REMOVED_CONTENT),
    MODIFIED_CONTENT(PropertyKey.MODIFIED_CONTENT),
    MODIFIED_CONTENT_INFO(PropertyKey.MODIFIED_CONTENT_INFO),
    MODIFIED_CONTENT_OFFSET(PropertyKey.MODIFIED_CONTENT_OFFSET),
    MODIFIED_CONTENT_TYPE(PropertyKey.MODIFIED_CONTENT_TYPE),
    MODIFIED_CONTENT_SUBTYPE(PropertyKey.MODIFIED_CONTENT_SUBTYPE);

    private final PropertyKey key;

    ContentInfoKey(PropertyKey key) {
        this.key = key;
    }

    /**
     * Namespace and name together identify the stored property.
     */
    public String getNamespace() {
        return key.getNamespace();
    }

    public String getName() {
        return key.getPropertyName();
    }
}
