package com.amazon.adapter.common.layout.section;

/**
 * What the handlers of one section share: the book it is built into.
 */
public class SectionContext {
    private final BuildContext buildContext;

    public SectionContext(BuildContext buildContext) {
        this.buildContext = buildContext;
    }

    public BuildContext getBuildContext() {
        // Fixed at construction.
        return buildContext;
    }
}
