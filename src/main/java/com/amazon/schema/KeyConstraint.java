package com.amazon.schema;

import java.util.Collections;
import java.util.List;

/**
 * A key of a type: its name, its kind ("primary", "unique" or another) and the extractors that
 * take its parts out of a record.
 */
public final class KeyConstraint {
    private final String name;
    private final String kind;
    private final List<KeyExtractor> extractors;

    public KeyConstraint(final String name, final String kind, final List<KeyExtractor> extractors) {
        this.name = name;
        this.kind = kind;
        // A null list becomes empty, so getExtractors never returns null.
        this.extractors = extractors == null ? Collections.<KeyExtractor>emptyList() : extractors;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public List<KeyExtractor> getExtractors() {
        return extractors;
    }

    /** Primary and unique keys name at most one entity per key value. */
    public boolean isUnique() {
        // Case-sensitive: a null kind, "Primary" or any other kind counts as not unique.
        return "primary".equals(kind) || "unique".equals(kind);
    }

    @Override
    public String toString() {
        // Example: primary key "pk" with one path a, b prints "primary key pk[a.b]".
        return kind + " key " + name + extractors;
    }
}
