// Stand-in for the book SDK (native code over SQLite in the original): the PropertyName type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public enum PropertyName {
    ResourceName, Location, Format, MIME, ReferredResources, Activate, URI, AnchorName, LinkTo;
    public static Object getValueOf(String a0) {
        for (com.amazon.kaf.data.PropertyName c : values()) { if (c.name().equalsIgnoreCase(String.valueOf(a0))) return c; } return null;
    }
}
