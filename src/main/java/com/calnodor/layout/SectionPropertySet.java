package com.calnodor.layout;

/** The section properties of a DOC section: those of its SEPX, those given over them, and tracked changes (none). */
class SectionPropertySet {
    private final MarkerData base;
    private final MarkerData overrides;
    private final MarkerData changes;

    /**
     * Holds the three sets as given; nothing is copied or merged here.
     */
    SectionPropertySet(MarkerData base, MarkerData overrides, MarkerData changes) {
        this.base = base;
        this.overrides = overrides;
        this.changes = changes;
    }

    MarkerData getBase() {
        return base;
    }

    MarkerData getOverrides() {
        return overrides;
    }

    MarkerData getChanges() {
        return changes;
    }
}
