package com.amazon.html.conversion.model;

import com.amazon.rendition.model.RenditionSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the preprocessor found in one HTML file: its font-face rules, its feature counts per
 * rendition and whether it is a fixed-layout page with text.
 */
public class FontCssInfo {
    private final String path;
    private final List<FontFaceRule> fontFaceRules;
    /** rendition name, then feature key, then feature pair, to count */
    private final Map<String, Map<String, Map<String, String>>> features = new LinkedHashMap<>();
    /**
     * False until set.
     */
    private boolean flWithText;

    public FontCssInfo(String path, List<FontFaceRule> fontFaceRules) {
        this.path = path;
        // The rule list is held as given, not copied.
        this.fontFaceRules = fontFaceRules;
    }

    /** The HTML file the information belongs to. */
    public String getPath() {
        return path;
    }

    public List<FontFaceRule> getFontFaceRules() {
        return fontFaceRules;
    }

    public void addFeature(String key, RenditionSetting rendition, String featurePair, String count) {
        // Keyed by rendition name, so settings with the same name share one map; a repeated
        // feature pair replaces its count.
        features.computeIfAbsent(rendition.getName(), r -> new LinkedHashMap<>())
                .computeIfAbsent(key, k -> new LinkedHashMap<>()).put(featurePair, count);
    }

    public Map<String, Map<String, Map<String, String>>> getFeatures() {
        // The live map, not a copy; every level keeps insertion order.
        return features;
    }

    public boolean isFlWithText() {
        return flWithText;
    }

    public void setFlWithText(boolean flWithText) {
        this.flWithText = flWithText;
    }
}
