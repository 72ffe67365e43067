// Stand-in for the book SDK (native code over SQLite in the original): the RangeSpecification type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class RangeSpecification extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public RangeSpecification() {
    }
    public com.amazon.kaf.api.Feature getFeature() {
        return kafChild("Feature", com.amazon.kaf.api.Feature.class);
    }
}
