// Stand-in for the maker's model library: the metadata property names read into each group. Only
// the title group's names are known here (those the book model has keys for); the other groups
// list none.
package com.amazon.unified.common.metadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MetadataProperties {
    private MetadataProperties() {
    }

    public static List<String> getCapabilityProperties() {
        return Collections.emptyList();
    }

    public static List<String> getAuditProperties() {
        return Collections.emptyList();
    }

    public static List<String> getEbookProperties() {
        return Collections.emptyList();
    }

    public static List<String> getTitleProperties() {
        return Arrays.asList("content_metadata_title", "content_metadata_author", "language", "cover_image");
    }
}
