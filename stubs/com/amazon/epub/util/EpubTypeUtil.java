// Stand-in for the maker's EPUB helper: reads the structural types of the epub:type attribute
// (EPUB 3 Structural Semantics vocabulary).
package com.amazon.epub.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EpubTypeUtil {
    private static final Set<String> PART_TYPES = new HashSet<>(Arrays.asList("part", "volume"));
    private static final Set<String> SECTION_TYPES = new HashSet<>(Arrays.asList(
            "part", "volume", "chapter", "prologue", "epilogue", "preface", "foreword", "introduction",
            "dedication", "epigraph", "acknowledgments", "afterword", "conclusion", "appendix", "glossary",
            "bibliography", "index", "toc", "colophon", "copyright-page", "titlepage", "halftitlepage"));
    private static final Map<String, String> DEFAULT_TEXT = new HashMap<>();

    static {
        DEFAULT_TEXT.put("toc", "Table of Contents");
        DEFAULT_TEXT.put("dedication", "Dedication");
        DEFAULT_TEXT.put("epigraph", "Epigraph");
        DEFAULT_TEXT.put("acknowledgments", "Acknowledgments");
        DEFAULT_TEXT.put("copyright-page", "Copyright");
        DEFAULT_TEXT.put("titlepage", "Title Page");
        DEFAULT_TEXT.put("halftitlepage", "Title Page");
        DEFAULT_TEXT.put("colophon", "Colophon");
    }

    protected EpubTypeUtil() {
    }

    /** The first known structural type listed in the attribute, or null when there is none. */
    public static String extractType(String epubTypeAttr) {
        if (epubTypeAttr == null) {
            return null;
        }
        for (String token : epubTypeAttr.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            String type = token.substring(token.indexOf(':') + 1);
            if (SECTION_TYPES.contains(type)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isSectionType(String epubTypeAttr) {
        return extractType(epubTypeAttr) != null;
    }

    /** The fixed heading of a section type, or null when the section's own text is used. */
    public static String getDefaultText(String type) {
        return type == null ? null : DEFAULT_TEXT.get(type);
    }

    /** True when the attribute also lists the "uppercase" token. */
    public static boolean requiresUppercase(String epubTypeAttr) {
        return epubTypeAttr != null && Arrays.asList(epubTypeAttr.toLowerCase(Locale.ROOT).split("\\s+")).contains("uppercase");
    }

    /** The table-of-contents depth of a type: parts are 1, every other section type 2. */
    public static int uniqueId(String type, Set<String> seenTypes) {
        return PART_TYPES.contains(type) ? 1 : 2;
    }

    /** Chapters are the sections whose first letter may be a drop cap. */
    public static boolean isDropCapType(String type) {
        return "chapter".equals(type);
    }
}
