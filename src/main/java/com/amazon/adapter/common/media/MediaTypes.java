package com.amazon.adapter.common.media;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media types of EPUB content documents.
 */
public final class MediaTypes {
    private static final Set<String> HTML_TYPES = new HashSet<>(Arrays.asList(
            "application/xhtml+xml", "text/html", "application/html", "text/x-oeb1-document"));

    private MediaTypes() {
    }

    /** True for a media type that is not an HTML content document, and so is not cleaned. */
    public static boolean isExcluded(String mediaType) {
        return mediaType == null || !HTML_TYPES.contains(mediaType.trim().toLowerCase(Locale.ENGLISH));
    }
}
