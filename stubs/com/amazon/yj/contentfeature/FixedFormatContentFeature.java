// Stand-in for the maker's content-feature library: a content feature of fixedformat books
package com.amazon.yj.contentfeature;

import java.util.Map;
import java.util.Set;

public class FixedFormatContentFeature extends ContentFeature {
    public FixedFormatContentFeature(String name, ContentFeatureVersion version, Map<String, Set<String>> styles) {
        super(name, version, styles);
    }
}
