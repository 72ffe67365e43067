// Stand-in for the maker's content-feature library: a content feature of reflowable books
package com.amazon.yj.contentfeature;

import java.util.Map;
import java.util.Set;

public class ReflowableContentFeature extends ContentFeature {
    /** The feature of styles that need none. */
    public static final ReflowableContentFeature NO_FEATURE = new ReflowableContentFeature("none", new ContentFeatureVersion(0, 0), null);

    public ReflowableContentFeature(String name, ContentFeatureVersion version, Map<String, Set<String>> styles) {
        super(name, version, styles);
    }
}
