/* Stand-in for the maker's Word-template library: no template ships fonts or CSS here. */
package com.amazon.templates.kindle;

public final class KindleTemplateFonts {

    private KindleTemplateFonts() {
    }

    public static boolean hasFonts(String templateName) {
        return false;
    }

    public static void copyFonts(String templateName, String fontsDir) {
    }

    public static String copyCss(String templateName, String cssDir) {
        return cssDir;
    }
}
