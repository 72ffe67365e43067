package com.calnodor.layout;

/**
 * The name under which a style named in a field or a document is stored: the built-in heading
 * styles are matched whatever the letter case ("heading 1" is "Heading 1"); null when the name
 * needs no mapping.
 */
final class StyleNameMapper {
    private StyleNameMapper() {
    }

    /**
     * Only "heading N" with a single digit N is mapped, in any letter case; "heading 10" has
     * length 10 and is left alone.
     */
    static String map(String name, int mode) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        if (trimmed.regionMatches(true, 0, "heading ", 0, 8) && trimmed.length() == 9 && Character.isDigit(trimmed.charAt(8))) {
            String mapped = "Heading " + trimmed.charAt(8);
            // Compared with the untrimmed name, so " Heading 1" maps to "Heading 1" but "Heading
            // 1" itself gives null.
            return mapped.equals(name) ? null : mapped;
        }
        return null;
    }
}
