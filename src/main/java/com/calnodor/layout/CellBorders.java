/*
 * Builds a table part's four border sides from a computed CSS style and copies them onto a
 * document border set. fromBox reads the border properties for each side from the broadest to the
 * most specific, and each later read overwrites what an earlier one set. readShorthand and
 * readBoxPart pick the terms that apply to one side, and readTerm sorts each term into line style,
 * width or colour. apply then copies only the sides the style actually set.
 */
package com.calnodor.layout;

import app.stream.ResultValue;

/** The four CSS border sides of a table part, in logical order top, right, bottom, left. */
class CellBorders {
    /**
     * Indexed 0 top, 1 right, 2 bottom, 3 left, the same order as NAMES and the readBoxPart index
     * rule.
     */
    private final CssBorderSide[] sides;

    CellBorders(CssBorderSide top, CssBorderSide right, CssBorderSide bottom, CssBorderSide left) {
        sides = new CssBorderSide[] {top, right, bottom, left};
    }

    static CellBorders empty() {
        return new CellBorders(CssBorderSide.none(), CssBorderSide.none(), CssBorderSide.none(), CssBorderSide.none());
    }

    private static final String[] NAMES = {"top", "right", "bottom", "left"};

    /** The borders a computed style sets: border, border-SIDE, border-style/width/color and border-SIDE-style/width/color. */
    static CellBorders fromBox(BoxValue style) {
        CssBorderSide[] result = new CssBorderSide[4];
        for (int i = 0; i < 4; i++) {
            // Single-element arrays act as out-parameters so the readers can overwrite them; -1,
            // NaN and null mean the property was not given.
            int[] lineStyle = {-1};
            double[] width = {Double.NaN};
            ResultValue[] color = {null};
            readShorthand(style.getProperty("border"), lineStyle, width, color);
            readShorthand(style.getProperty("border-" + NAMES[i]), lineStyle, width, color);
            readBoxPart(style.getProperty("border-style"), i, 0, lineStyle, width, color);
            readBoxPart(style.getProperty("border-width"), i, 1, lineStyle, width, color);
            readBoxPart(style.getProperty("border-color"), i, 2, lineStyle, width, color);
            readShorthand(style.getProperty("border-" + NAMES[i] + "-style"), lineStyle, width, color);
            readShorthand(style.getProperty("border-" + NAMES[i] + "-width"), lineStyle, width, color);
            readShorthand(style.getProperty("border-" + NAMES[i] + "-color"), lineStyle, width, color);
            // A side counts as set if any one of its style, width or colour was given; otherwise
            // apply leaves that target side untouched.
            boolean set = lineStyle[0] >= 0 || !Double.isNaN(width[0]) || color[0] != null;
            if (!set) {
                result[i] = CssBorderSide.none();
            } else {
                int s = lineStyle[0] < 0 ? 0 : lineStyle[0];
                // A set side with no width takes 2.25, the same value as the "medium" keyword, and
                // a missing style takes code 0.
                double w = Double.isNaN(width[0]) ? 2.25 : width[0];
                result[i] = new CssBorderSide(s, w, color[0] == null ? ResultValue.EMPTY : color[0], true);
            }
        }
        return new CellBorders(result[0], result[1], result[2], result[3]);
    }

    private static void readShorthand(StyleProperty property, int[] lineStyle, double[] width, ResultValue[] color) {
        if (property == null) return;
        for (CssKeyword term : property.getValue().getValues()) {
            readTerm(term, lineStyle, width, color);
        }
    }

    /** One side's term of a 1-4 value box property (kind: 0 style, 1 width, 2 colour). */
    private static void readBoxPart(StyleProperty property, int side, int kind, int[] lineStyle, double[] width, ResultValue[] color) {
        if (property == null) return;
        ValueList v = property.getValue().getValues();
        if (v.isEmpty() || v.size() > 4) return;
        // CSS 1-4 value rule: with two values, top and bottom take index 0 and right and left take
        // index 1; with three, left reuses the right value, so in "1pt 2pt 3pt" the left side gets
        // 2pt.
        int index = v.size() == 1 ? 0 : v.size() == 2 ? side % 2 : v.size() == 3 ? (side == 3 ? 1 : side) : side;
        readTerm(v.get(index), lineStyle, width, color);
    }

    private static void readTerm(CssKeyword term, int[] lineStyle, double[] width, ResultValue[] color) {
        String text = term.getText();
        // Keyword terms try a line style first, then the width keywords; anything left falls
        // through to the length and colour checks.
        if (term.getType() == 1) {
            int code = CssBorderSide.styleCode(text);
            if (code >= 0) {
                lineStyle[0] = code;
                return;
            }
            switch (text.toLowerCase()) {
                case "thin": width[0] = 0.75; return;
                case "medium": width[0] = 2.25; return;
                case "thick": width[0] = 3.75; return;
                default: break;
            }
        }
        double length = LengthResolver.resolve(term);
        // -Double.MAX_VALUE is the resolver's marker for a term that is not a length.
        if (length != -Double.MAX_VALUE) {
            width[0] = length;
            return;
        }
        ResultValue c = AlignmentNames.parseColor(term.getType() == 8 ? text : term.toString());
        if (!c.isEmpty()) color[0] = c;
    }

    CssBorderSide getTop() {
        return sides[0];
    }

    CssBorderSide getRight() {
        return sides[1];
    }

    CssBorderSide getBottom() {
        return sides[2];
    }

    CssBorderSide getLeft() {
        return sides[3];
    }

    int count() {
        return sides.length;
    }

    CssBorderSide edgeAt(int index) {
        return sides[index];
    }

    /** Copies the sides that are set onto a document border set. */
    void apply(EdgeSet target) {
        if (getTop().isSet()) getTop().apply(target.getTop());
        if (getRight().isSet()) getRight().apply(target.getRight());
        if (getBottom().isSet()) getBottom().apply(target.getBottom());
        if (getLeft().isSet()) getLeft().apply(target.getLeft());
    }
}
