package com.amazon.style.cache;

/**
 * The extras a style carries as its metadata, with the id that tells otherwise equal styles
 * apart.
 */
public final class StyleExtras {

    /**
     * May be null.
     */
    private final String id;

    public StyleExtras(String anId) {
        id = anId;
    }

    public String getId() {
        return id;
    }

    /** The extras in a style's metadata, or null when it has none. */
    public static StyleExtras from(Object aMetadata) {
        // Any other metadata, including null, gives null instead of an exception.
        return aMetadata instanceof StyleExtras ? (StyleExtras) aMetadata : null;
    }
}
