package com.calnodor.layout;

import java.util.ArrayList;

/**
 * CSS length and keyword helpers of the HTML reader: lengths to points, the direction, writing
 * mode and list mode of a computed style. An instance carries the source's style settings for
 * the CssContext.
 */
class LengthResolver {
    /**
     * This is held only to be handed to the CssContext; nothing here reads it.
     */
    private final Object styleSource;

    private LengthResolver(Object styleSource) {
        this.styleSource = styleSource;
    }

    static LengthResolver create(Object styleSource) {
        return new LengthResolver(styleSource);
    }

    Object getStyleSource() {
        return styleSource;
    }

    /** The length in points; -Double.MAX_VALUE when it is no absolute length (or a plain 0). */
    static double resolve(CssKeyword value) {
        // -Double.MAX_VALUE marks an unresolved length, because negative lengths are valid
        // results. Callers must test for it.
        if (value == null) return -Double.MAX_VALUE;
        double n = value.getNumber();
        // A plain number counts as a length only when it is 0.
        if (value.getType() == 3) {
            return n == 0 ? 0 : -Double.MAX_VALUE;
        }
        if (value.getType() != 4) return -Double.MAX_VALUE;
        switch (value.getUnit()) {
            // At 96 px and 72 pt per inch, 1 px is 0.75 pt. 1 cm comes to about 28.35 pt.
            case "px": return n * 0.75;
            case "pt": return n;
            case "pc": return n * 12;
            case "in": return n * 72;
            case "cm": return n * 72 / 2.54;
            case "mm": return n * 72 / 25.4;
            // Units match case-sensitively, so "PX" and percentages are unresolved.
            default: return -Double.MAX_VALUE;
        }
    }

    /** The first term of the value in pixels (96 per inch); -Double.MAX_VALUE when unresolved. */
    static double toPixels(Style value) {
        double points = resolve(value == null ? null : value.getValue());
        // Dividing by 0.75 turns 12 pt into 16 px. The marker value is passed on unchanged.
        return points == -Double.MAX_VALUE ? points : points / 0.75;
    }

    /** The class names of a class attribute. */
    static String[] split(String names) {
        ArrayList<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The loop runs one past the end so the last name is flushed. For example, " a  b " gives
        // {"a", "b"}, with no empty names.
        for (int i = 0; i <= names.length(); i++) {
            if (i == names.length() || AlignmentNames.isCssWhitespace(names.charAt(i))) {
                if (sb.length() > 0) parts.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(names.charAt(i));
            }
        }
        return parts.toArray(new String[0]);
    }

    /** 0 when the style sets no direction, 1 for ltr, 2 for rtl. */
    static int getDirection(BoxValue style) {
        StyleProperty p = style.getProperty("direction");
        if (p == null) return 0;
        // Matching ignores case, so "RTL" gives 2. Any other value gives 0.
        String v = p.getValue().getText().toLowerCase();
        return "rtl".equals(v) ? 2 : "ltr".equals(v) ? 1 : 0;
    }

    /** 1 when the block starts a list counter scope (it sets a list style), else 0. */
    static int getListMode(BoxValue style, boolean block) {
        // A non-block element never starts a scope, whatever its list style.
        return block && (style.getProperty("list-style-type") != null || style.getProperty("list-style") != null) ? 1 : 0;
    }

    /** Writing mode codes: 0 horizontal, 1 vertical right to left, 2 vertical left to right. */
    static int parseWritingMode(String name) {
        // The name is trimmed and lowercased first. An unknown name gives 0, which is horizontal.
        switch (name.trim().toLowerCase()) {
            case "vertical-rl":
            case "tb-rl":
            case "tb":
                return 1;
            case "vertical-lr":
            case "tb-lr":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * "tb" and "tb-rl" come back as "vertical-rl", and "tb-lr" comes back as "vertical-lr".
     */
    static String getWritingModeName(int mode) {
        switch (mode) {
            case 1: return "vertical-rl";
            case 2: return "vertical-lr";
            default: return "horizontal-tb";
        }
    }

    /** The section text flow of a writing mode: 0 horizontal, 4 top to bottom right to left, 5 left to right. */
    static int toTextFlow(int writingMode) {
        switch (writingMode) {
            case 1: return 4;
            case 2: return 5;
            default: return 0;
        }
    }

    /** The writing mode a paragraph is laid out in: its section's text flow (PageFlow style code). */
    static int resolveFor(ElementNode paragraph) {
        ParagraphMarker section = paragraph.getSection();
        // A paragraph with no section is laid out horizontally.
        return section == null ? 0 : getWritingMode(section.getPageSetup().getStyleCode());
    }

    /** The writing mode of a section text flow (inverse of toTextFlow). */
    static int getWritingMode(int textFlow) {
        switch (textFlow) {
            // Text flow 1 also maps to 1. So getWritingMode(toTextFlow(m)) gives m back, but
            // toTextFlow(getWritingMode(1)) gives 4.
            case 1:
            case 4: return 1;
            case 5: return 2;
            default: return 0;
        }
    }

    /** The rule an element's own style name stands for: a class selector of that name. */
    static StyleRule parseRule(String styleName, int baseFontSize) {
        return new AttributeSelector(styleName, 0);
    }
}
