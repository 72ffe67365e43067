// Stand-in for the book SDK (native code over SQLite in the original): the ObjectFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ObjectFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ObjectFactory() {
    }
    public com.amazon.kaf.api.Landmark createLandmark(long a0) {
        com.amazon.kaf.api.Landmark t = kafNew(com.amazon.kaf.api.Landmark.class); t.kafArgs(a0); return kafMade("Landmark", t);
    }
    public com.amazon.kaf.api.Navigation createNavigation(com.amazon.kaf.api.ValueTypes.NavigationTypeValue a0) {
        com.amazon.kaf.api.Navigation t = kafNew(com.amazon.kaf.api.Navigation.class); t.kafArgs(a0); return kafMade("Navigation", t);
    }
    public com.amazon.kaf.api.Section createSection() {
        com.amazon.kaf.api.Section t = kafNew(com.amazon.kaf.api.Section.class); return kafMade("Section", t);
    }
    public com.amazon.kaf.api.SectionAdapter createSectionAdapter() {
        com.amazon.kaf.api.SectionAdapter t = kafNew(com.amazon.kaf.api.SectionAdapter.class); return kafMade("SectionAdapter", t);
    }
}
