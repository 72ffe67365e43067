package com.amazon.kcfpositionmapcreator.constants;

/**
 * Names of the content-info properties the converter stores on containers and in the book's aux
 * data.
 */
public enum ContentInfoKey {
    AMZN_SRC_ID("amzn_src_id"),
    OFFSET("offset"),
    OFFSET_MAP("offset_map"),
    ADDED_CONTENT("added_content"),
    REMOVED_CONTENT("removed_content"),
    MODIFIED_CONTENT("modified_content"),
    MODIFIED_CONTENT_INFO("modified_content_info"),
    MODIFIED_CONTENT_OFFSET("modified_content_offset"),
    MODIFIED_CONTENT_TYPE("modified_content_type"),
    MODIFIED_CONTENT_SUBTYPE("modified_content_subtype");

    /** The namespace of the converter's content-info properties. */
    public static final String NAMESPACE = "com.amazon.yjconversion";

    private final String name;

    ContentInfoKey(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public String getName() {
        return name;
    }
}
