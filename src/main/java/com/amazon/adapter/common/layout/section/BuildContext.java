package com.amazon.adapter.common.layout.section;

import com.amazon.ebook.document.VisitorRegistry;

/**
 * The book a section is built into, through its registry of values and visitors.
 */
public class BuildContext {
    private final VisitorRegistry visitorRegistry;

    public BuildContext(VisitorRegistry visitorRegistry) {
        this.visitorRegistry = visitorRegistry;
    }

    /**
     * The registry given at construction; it is never replaced.
     */
    public VisitorRegistry getVisitorRegistry() {
        return visitorRegistry;
    }
}
