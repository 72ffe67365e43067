package com.calnodor.layout;

/**
 * Binds a tag's content to a node of a custom XML part: the XPath of the node, the namespace
 * prefix mappings it uses and the id of the part.
 */
class SdtDataBinding {
    private final String xpath;
    private final String prefixMappings;
    private final String storeItemId;

    SdtDataBinding(String xpath, String prefixMappings, String storeItemId) {
        this.xpath = xpath;
        this.prefixMappings = prefixMappings;
        this.storeItemId = storeItemId;
    }

    SdtDataBinding copy() {
        return new SdtDataBinding(this.xpath, this.prefixMappings, this.storeItemId);
    }

    /** Whether the binding names a node, so that the tag's content comes from the data. */
    boolean isMapped() {
        return this.xpath != null && this.xpath.length() > 0;
    }
}
