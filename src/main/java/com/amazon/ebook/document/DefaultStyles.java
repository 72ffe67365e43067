package com.amazon.ebook.document;

import com.amazon.common.util.ContentTypeRegistry;

/**
 * DefaultStyles holds the default style values used by the document model.
 */
public final class DefaultStyles
{
    /**
     * Line-height multipliers returned by getLineHeight; CJK languages get the larger 1.75, so a
     * 16-unit font gives 28 rather than 19.2.
     */
    private static final double DEFAULT_LINE_HEIGHT = 1.2;
    private static final double CJK_LINE_HEIGHT = 1.75;

    /** The default font size */
    public static final double DEFAULT_FONT_SIZE = 16;

    /** The default font family */
    public static final String FONT_FAMILY_FIXUP = "$amzn_fixup_default_font$";

    /** The default font weight */
    public static final String DEFAULT_FONT_WEIGHT = "normal";

    /** The default font style */
    public static final String DEFAULT_FONT_STYLE = "normal";

    /** The opaque black color */
    public static final long OPAQUE_BLACK = 0xFF000000L;

    /** The white color */
    public static final long WHITE = 0x00FFFFFFL;

    /** The selector key for the all keyword. */
    public static final String ALL_KEYWORD = "all";

    /** The default level for new styles */
    public static final int DEFAULT_LEVEL = 11;

    /**
     * Do not instantiate
     */
    private DefaultStyles() {
        // never called
    }

    /**
     * Returns the CJK line height when ContentTypeRegistry reports the language as CJK, and the
     * default 1.2 otherwise.
     */
    public static double getLineHeight(String aLanguage) {
        double lineHeight = DefaultStyles.DEFAULT_LINE_HEIGHT;
        if (ContentTypeRegistry.isCjkLanguage(aLanguage)) {
            lineHeight = DefaultStyles.CJK_LINE_HEIGHT;
        }
        return lineHeight;
    }
}
