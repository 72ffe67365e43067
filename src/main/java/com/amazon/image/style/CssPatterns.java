package com.amazon.image.style;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The inline-style patterns and constants shared by the HTML fix-up tasks.
 */
public final class CssPatterns {

    /** Locale for numbers written into CSS, so the decimal mark is always a point. */
    public static final Locale FORMAT_LOCALE = Locale.US;

    /** CSS pixels to points. */
    public static final double PX_TO_PT = 0.75;

    /** A number with an optional unit; group 1 is the number. */
    public static final Pattern NUMERIC_VALUE = Pattern.compile("\\s*(-?[0-9]*\\.?[0-9]+)\\s*[a-zA-Z%]*\\s*");

    /** A font-family declaration; group 1 is the first family name without quotes. */
    public static final Pattern FONT_FAMILY_PATTERN = Pattern.compile("font-family:\\s*['\"]?([^;'\",]+)['\"]?[^;]*;?");

    /** A style that holds a font size in points. */
    public static final Pattern FONT_SIZE_PATTERN = Pattern.compile(".*font-size:([0-9]*\\.?[0-9]*)pt.*");

    /** A whole style with a letter spacing; group 2 is its amount. */
    public static final Pattern LETTER_SPACING_PATTERN = Pattern.compile("(.*?)letter-spacing:\\s*(-?[0-9]*\\.?[0-9]+)[a-z]*\\s*;?(.*)");

    /** A declaration that formats text (weight, slant, decoration). */
    public static final Pattern FORMATTING_STYLE_PATTERN = Pattern.compile("(font-weight|font-style|text-decoration)\\s*:");

    /** Span text that is only white space. */
    public static final Pattern SPAN_TEXT_PATTERN = Pattern.compile("[\\s\\u00A0\\u3000]*");

    /** Row declarations of borders, which a table row cannot draw. */
    public static final Pattern ROW_STYLE_PATTERN = Pattern.compile("border[a-z-]*\\s*:[^;]*;?");

    /** A text-decoration declaration; group 1 is its value. */
    public static final Pattern TEXT_DECORATION_VALUE = Pattern.compile("text-decoration(?:-line)?\\s*:\\s*([^;]+)");

    /** Span declarations that rotate or combine characters in vertical text. */
    public static final Pattern REMOVABLE_SPAN_STYLE_PATTERN = Pattern.compile(
            "(?:-webkit-|-epub-)?(?:text-combine(?:-upright|-horizontal)?|text-orientation|layout-flow|mso-rotate)\\s*:[^;]*;?");

    /**
     * Shared head of the section patterns: group 1 is the section number, groups 2 and 3 the width
     * and height, so padding values start at group 4.
     */
    private static final String SECTION = "Section(\\d+)\\s*:\\s*([0-9.]+)\\s*x\\s*([0-9.]+)\\s+padding\\s*:";

    /**
     * One padding value, captured as its own group; only digits and points are taken, so a unit or
     * a minus sign stops the match.
     */
    private static final String NUMBER = "\\s*([0-9.]+)";

    /**
     * Section size and padding as written in a comment, "Section1: 612x792 padding: 72 90 72 90;":
     * group 1 the section number, 2 and 3 the width and height, then the padding values in CSS
     * order (top, right, bottom, left).
     */
    public static final Pattern SECTION_BOUNDS_FOUR_VALUES = Pattern.compile(SECTION + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*;");

    /**
     * Three values in CSS shorthand: top, left and right, bottom. Each pattern needs ';' right
     * after its last value, so a line matches only the pattern with its own count.
     */
    public static final Pattern SECTION_BOUNDS_THREE_VALUES = Pattern.compile(SECTION + NUMBER + NUMBER + NUMBER + "\\s*;");

    /**
     * Two values: top and bottom, then left and right.
     */
    public static final Pattern SECTION_BOUNDS_TWO_VALUES = Pattern.compile(SECTION + NUMBER + NUMBER + "\\s*;");

    /**
     * One value for all four sides, as in "Section2: 612x792 padding: 72;".
     */
    public static final Pattern SECTION_BOUNDS_ONE_VALUE = Pattern.compile(SECTION + NUMBER + "\\s*;");

    /**
     * Constants only; never instantiated.
     */
    private CssPatterns() {
    }
}
