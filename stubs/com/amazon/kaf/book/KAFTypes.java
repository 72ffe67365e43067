// Stand-in for the book SDK (native code over SQLite in the original): the KAFTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class KAFTypes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public KAFTypes() {
    }

    public static enum FragmentType {
        Conversion;
    }

    public static enum LandmarkType {
        CoverPage;
        public static LandmarkType getValueOf(String a0) {
            return kafAs(a0, LandmarkType.class);
        }
    }

    public static enum NavigationType {
        Landmarks;
    }
}
