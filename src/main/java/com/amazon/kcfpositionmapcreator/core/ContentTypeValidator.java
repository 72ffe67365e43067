package com.amazon.kcfpositionmapcreator.core;

import com.amazon.kcfpositionmapcreator.content.ContentType;

/**
 * Which content of a Mobi file the position map creators can map.
 */
public final class ContentTypeValidator {
    private ContentTypeValidator() {
    }

    /** Background images and skipped content never come from a Mobi file. */
    public static boolean isUnsupported(ContentType type) {
        // Null counts as unsupported here, whereas BookContainer.isIgnoredType returns false for
        // null.
        return type == null || type == ContentType.BACKGROUND_IMAGE || type == ContentType.SKIP;
    }
}
