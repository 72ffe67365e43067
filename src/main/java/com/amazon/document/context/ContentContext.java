package com.amazon.document.context;

/**
 * The context content is checked in: the lookup of the document's records.
 */
public class ContentContext {
    private final ResourceLookup lookup;

    /**
     * Fixed at construction; the context only hands this lookup out.
     */
    public ContentContext(ResourceLookup lookup) {
        this.lookup = lookup;
    }

    public ResourceLookup getLookup() {
        return lookup;
    }
}
