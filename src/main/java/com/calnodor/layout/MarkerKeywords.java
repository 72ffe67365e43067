package com.calnodor.layout;

/**
 * The RTF destination of a header or footer by its type (BorderSide: 0 even header, 1 primary
 * header, 2 even footer, 3 primary footer, 4 first-page header, 5 first-page footer). Even pages are
 * the left pages (\headerl), odd ones the right pages (\headerr); in a right-to-left section the
 * sides swap.
 */
final class MarkerKeywords {
    private MarkerKeywords() {
    }

    /**
     * Types outside 0 to 5 throw. First-page headers and footers have one keyword each, so the
     * direction does not change them.
     */
    static String getKeyword(int type, boolean rightToLeft) {
        switch (type) {
            case 0:
                return rightToLeft ? "\\headerr" : "\\headerl";
            case 1:
                return rightToLeft ? "\\headerl" : "\\headerr";
            case 2:
                return rightToLeft ? "\\footerr" : "\\footerl";
            case 3:
                return rightToLeft ? "\\footerl" : "\\footerr";
            case 4:
                return "\\headerf";
            case 5:
                return "\\footerf";
            default:
                throw new IllegalArgumentException("Unknown header or footer type: " + type);
        }
    }
}
