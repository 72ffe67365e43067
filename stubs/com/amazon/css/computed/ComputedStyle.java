/*
 * Stand-in for the maker's CSS library: the computed style of one element, as the headless-browser
 * preprocessor reported it (property name to value).
 */
package com.amazon.css.computed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComputedStyle {
    private final Map<String, String> properties;

    public ComputedStyle(Map<String, String> properties) {
        this.properties = new LinkedHashMap<>(properties);
    }

    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
