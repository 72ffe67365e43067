/* Stand-in for the maker's content-type registry: the MIME types the converter takes as input. */
package com.amazon.content.registry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ContentTypeRegistry {

    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "text/html", "application/xhtml+xml", "application/epub+zip", "application/zip",
            "application/oebps-package+xml", "application/x-mobipocket-ebook", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"));

    /** Inputs whose HTML the converter makes itself, so no browser analysis runs on them. */
    private static final Set<String> RESTRICTED = new HashSet<>(Arrays.asList(
            "application/x-mobipocket-ebook", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"));

    private ContentTypeRegistry() {
    }

    public static boolean isSupported(String contentType) {
        return SUPPORTED.contains(contentType);
    }

    public static boolean isRestricted(String contentType) {
        return RESTRICTED.contains(contentType);
    }
}
