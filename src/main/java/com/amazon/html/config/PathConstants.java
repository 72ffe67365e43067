package com.amazon.html.config;

/**
 * Path conventions of the book's HTML: links use "/" whatever the platform.
 */
public final class PathConstants {
    /**
     * Used for links whatever File.separator is; file paths need converting.
     */
    public static final String SEPARATOR = "/";

    private PathConstants() {
    }
}
