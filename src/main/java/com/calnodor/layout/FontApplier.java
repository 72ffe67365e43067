/*
 * Copies a computed style's font properties onto an InlineRun: weight sets bold, style sets
 * italic, family sets the font name, size sets the point size and color sets the run colour. A
 * property missing from the style, or one with no term, leaves the run as it was. applyToStyle
 * sends a rule's font run through the same path. applyToParagraph only carries text-indent, and
 * applyToShape changes nothing.
 */
package com.calnodor.layout;

import app.stream.ResultValue;

/** The font properties of a computed style (weight, style, family, size, colour) onto runs and styles. */
final class FontApplier {
    /**
     * POINT_SIZES and SIZE_NAMES are parallel arrays, so a keyword's index picks its size:
     * "medium" is at index 3 and gives 13.5. Both arrays must keep the same length and order.
     */
    private static final double[] POINT_SIZES = {7.5, 10.0, 12.0, 13.5, 18.0, 24.0, 36.0};
    private static final String[] SIZE_NAMES = {"xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"};

    private FontApplier() {
    }

    static void applyToRun(BoxValue style, InlineRun run) throws Exception {
        StyleProperty weight = style.getProperty("font-weight");
        if (weight != null && weight.getValue().getValue() != null) {
            CssKeyword w = weight.getValue().getValue();
            String t = w.getText().toLowerCase();
            // A type-3 term decides by its number, 600 or more meaning bold: 700 sets bold and 400
            // clears it. "bolder" and "lighter" are mapped outright rather than relative to the
            // current weight, and any other text leaves bold unchanged.
            if (w.getType() == 3) {
                run.setBold(w.getNumber() >= 600);
            } else if (t.equals("bold") || t.equals("bolder")) {
                run.setBold(true);
            } else if (t.equals("normal") || t.equals("lighter")) {
                run.setBold(false);
            }
        }
        StyleProperty fontStyle = style.getProperty("font-style");
        if (fontStyle != null) {
            String t = fontStyle.getValue().getText().toLowerCase();
            if (t.equals("italic") || t.equals("oblique")) {
                run.setItalic(true);
            } else if (t.equals("normal")) {
                run.setItalic(false);
            }
        }
        StyleProperty family = style.getProperty("font-family");
        if (family != null && family.getValue().getValue() != null) {
            run.setFontName(fontName(family.getValue()));
        }
        StyleProperty size = style.getProperty("font-size");
        if (size != null && size.getValue().getValue() != null) {
            // The run's current size is passed so relative terms scale from it. A result of 0
            // (unknown term) or less keeps the old size.
            double points = fontSize(size.getValue().getValue(), run.getFontSize());
            if (points > 0) {
                run.setFontSize(points);
            }
        }
        StyleProperty color = style.getProperty("color");
        if (color != null) {
            // Colour text that parseColor cannot read comes back empty and leaves the run's colour
            // untouched.
            ResultValue c = AlignmentNames.parseColor(color.getValue().getText());
            if (!c.isEmpty()) {
                run.setColor(c);
            }
        }
    }

    /** The first family named; the generic families become common fonts. */
    private static String fontName(Style value) {
        // A type-9 term ends the scan. A type-2 term is returned at once, even after words were
        // collected, and other terms are joined with spaces: the terms Times, New and Roman give
        // "Times New Roman".
        StringBuilder sb = new StringBuilder();
        for (CssKeyword term : value.getValues()) {
            if (term.getType() == 9) break;
            if (term.getType() == 2) return term.getText();
            if (sb.length() > 0) sb.append(' ');
            sb.append(term.getText());
        }
        // Only the joined name is mapped, and the generic names match without regard to case.
        switch (sb.toString().toLowerCase()) {
            case "serif": return "Times New Roman";
            case "sans-serif": return "Arial";
            case "monospace": return "Courier New";
            default: return sb.toString();
        }
    }

    /** A font-size term in points, relative terms against the current size; 0 when unknown. */
    private static double fontSize(CssKeyword term, double current) {
        // LengthResolver returns -Double.MAX_VALUE for a term it cannot resolve; any other value
        // is taken as the size in points.
        double absolute = LengthResolver.resolve(term);
        if (absolute != -Double.MAX_VALUE) return absolute;
        String t = term.getText().toLowerCase();
        for (int i = 0; i < SIZE_NAMES.length; i++) {
            if (SIZE_NAMES[i].equals(t)) return POINT_SIZES[i];
        }
        // Relative terms need a base, which is 12 when the run has no size yet. On a 10-point run,
        // a type-5 term of 150 gives 10*150/100 = 15, 2em gives 20, 2ex gives 10 and larger gives
        // 12.
        double base = current > 0 ? current : 12;
        if (term.getType() == 5) return base * term.getNumber() / 100;
        if (term.getType() == 4 && ("em".equals(term.getUnit()) || "rem".equals(term.getUnit()))) return base * term.getNumber();
        if (term.getType() == 4 && "ex".equals(term.getUnit())) return base * term.getNumber() / 2;
        if (t.equals("larger")) return base * 1.2;
        if (t.equals("smaller")) return base / 1.2;
        return 0;
    }

    /** text-indent as the first-line indent. */
    static void applyToParagraph(BoxValue style, ParagraphBox paragraph) throws Exception {
        // Only a text-indent that is set is written, so an unset one keeps the paragraph's current
        // indent.
        if (CssLengths.isSet(style, "text-indent")) {
            paragraph.setFirstLineIndent(CssLengths.points(style, "text-indent"));
        }
    }

    /** A shape keeps no font of its own: its text takes the fonts of its paragraphs. */
    static void applyToShape(BoxValue style, AutoShape shape) {
    }

    /**
     * A rule's font is an InlineRun, so a style gets exactly the run logic above.
     */
    static void applyToStyle(BoxValue style, RuleItem rule) throws Exception {
        applyToRun(style, rule.getFont());
    }
}
