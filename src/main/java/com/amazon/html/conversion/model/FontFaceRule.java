/*
 * Holds one @font-face rule as plain strings: the path of the style sheet it came from and its
 * font-family, src, font-style, font-weight and font-stretch values. All of these are set once by
 * the constructor and only read afterwards through the getters.
 */
package com.amazon.html.conversion.model;

/**
 * An @font-face rule found by the preprocessor, with the stylesheet it came from.
 */
public class FontFaceRule {
    private final String cssPath;
    private final String fontFamily;
    private final String src;
    private final String fontStyle;
    private final String fontWeight;
    private final String fontStretch;

    /**
     * Values are stored without any check, so a null argument is returned unchanged by its getter.
     */
    public FontFaceRule(String cssPath, String fontFamily, String src, String fontStyle, String fontWeight,
            String fontStretch) {
        this.cssPath = cssPath;
        this.fontFamily = fontFamily;
        this.src = src;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontStretch = fontStretch;
    }

    public String getCssPath() {
        return cssPath;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getSrc() {
        return src;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public String getFontStretch() {
        return fontStretch;
    }
}
