// Stand-in for the maker's content-feature library: a book content feature (a name and version) that certain CSS styles need in a reader
package com.amazon.yj.contentfeature;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ContentFeature {
    private final String name;
    private final ContentFeatureVersion contentFeatureVersion;
    /** CSS property to the values that need the feature; an empty set stands for any value. */
    private final Map<String, Set<String>> styles;

    public ContentFeature(String name, ContentFeatureVersion version, Map<String, Set<String>> styles) {
        this.name = name;
        this.contentFeatureVersion = version;
        this.styles = styles == null ? Collections.emptyMap() : styles;
    }

    public String getName() {
        return name;
    }

    public ContentFeatureVersion getContentFeatureVersion() {
        return contentFeatureVersion;
    }

    public boolean containsStyle(String style, String value) {
        Set<String> values = styles.get(style);
        return values != null && (values.isEmpty() || values.contains(value));
    }

    @Override
    public String toString() {
        return name + "-" + contentFeatureVersion;
    }
}
