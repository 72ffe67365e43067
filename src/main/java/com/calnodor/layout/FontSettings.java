package com.calnodor.layout;

import java.util.Map;
import java.util.TreeMap;

/**
 * Where the engine looks for fonts, for every document: the font sources, searched in their order,
 * and the font families that stand in for a family that none of them holds.
 */
public final class FontSettings {
    /**
     * The array is replaced whole and volatile, so readers see either the old or the new array. It
     * is empty by default: no sources, so no font files.
     */
    private static volatile FontSourceBase[] fontsSources = new FontSourceBase[0];
    /**
     * Keys ignore case, so Arial and ARIAL share an entry. All access locks on the map.
     */
    private static final Map<String, String[]> substitutes = new TreeMap<String, String[]>(String.CASE_INSENSITIVE_ORDER);

    /** The settings every document reads (Document2.getFontSettings): they are shared by all documents. */
    static final FontSettings SHARED = new FontSettings();

    private final FontMeasurer measurer = new FontMeasurer();

    private FontSettings() {
    }

    /** Measures text in the fonts these settings find. */
    FontMeasurer getMeasurer() {
        return measurer;
    }

    /** Measures text in a family, or in the first of its substitutes that is installed when the family is not. */
    static final class FontMeasurer {
        /**
         * This is filled once, on first use, from the families installed then. Fonts installed
         * later are not seen.
         */
        private java.util.Set<String> installed;

        /** A run that names no family or size is measured in the built-in run defaults (ParagraphProperties). */
        app.stream.TextMetrics measure(String name, float size, int style) {
            String family = name != null ? name : ParagraphProperties.getDefaultFontName();
            // The stored default is in half points: 24 gives 12 pt.
            float points = size > 0 ? size : ((Integer) ParagraphProperties.getDefaultValue(190)).intValue() / 2f;
            return new app.stream.TextMetrics(new app.stream.Font(resolve(family), points, style));
        }

        private String resolve(String name) {
            if (name == null || isInstalled(name)) {
                return name;
            }
            for (String substitute : getFontSubstitutes(name)) {
                if (isInstalled(substitute)) {
                    return substitute;
                }
            }
            // When neither the family nor a substitute is installed, the name is kept and java.awt
            // falls back to its logical font.
            return name;
        }

        /**
         * This is synchronized so the set is built only once when several threads measure at the
         * same time.
         */
        private synchronized boolean isInstalled(String name) {
            if (installed == null) {
                installed = new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
                installed.addAll(java.util.Arrays.asList(
                        java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
            }
            return installed.contains(name);
        }
    }

    /** A copy of the sources in use; changing it changes nothing until it is set back. */
    public static FontSourceBase[] getFontsSources() {
        return fontsSources.clone();
    }

    public static void setFontsSources(FontSourceBase[] sources) {
        if (sources == null) {
            throw new IllegalArgumentException("sources");
        }
        // The array is copied, so later changes to the caller's array have no effect.
        fontsSources = sources.clone();
    }

    /** The families, in order of preference, that replace the family when it is not found. */
    public static void setFontSubstitutes(String fontName, String[] substituteFontNames) {
        synchronized (substitutes) {
            // This replaces any earlier entry for the family. The array must not be null.
            substitutes.put(fontName, substituteFontNames.clone());
        }
    }

    /** The substitutes set for the family (names matched without regard to case), or none. */
    public static String[] getFontSubstitutes(String fontName) {
        synchronized (substitutes) {
            String[] names = substitutes.get(fontName);
            // A copy is returned, so callers cannot change the stored list.
            return names == null ? new String[0] : names.clone();
        }
    }
}
