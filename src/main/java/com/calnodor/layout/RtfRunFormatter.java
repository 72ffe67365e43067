package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * Writes run formatting (a ParagraphProperties set) as RTF character control words: character style
 * (50, not for marks), bold (60), italic (70), strike (80), double strike (300), small caps (110), all caps (120),
 * hidden (130), outline (90), shadow (100), emboss (170), imprint (180), underline (140), spacing (150), color (160), size (190), raised position (200),
 * font (230), scale (290), super/subscript (210, as the readers keep w:vertAlign / \super \sub), complex script (265),
 * highlight (20), shading (370) and language (480).
 */
class RtfRunFormatter {
    private final RtfContext context;

    RtfRunFormatter(RtfContext context) {
        this.context = context;
    }

    void write(ParagraphProperties rprop) {
        write(rprop, false);
    }

    /** With mark set, the formatting is that of a mark (paragraph, row, note reference, list label): no character style. */
    void write(ParagraphProperties rprop, boolean mark) {
        if (rprop == null) {
            return;
        }
        RtfBuilder out = this.context.getBuilder();
        int style = rprop.getStyleIndex();
        // 10 is the default paragraph font: no character style.
        if (!mark && rprop.contains(50) && style != 10) {
            // Written before every other word, so the style comes first and the run's formatting
            // follows it.
            out.writeKeyword("\\cs", style);
            // The character style's formatting (with its base's) is written with it, under the run's own, as RTF
            // restates a style's formatting in the text (the reader keeps no character styles).
            RuleItem charStyle = this.context.getDocument().getStyles().getStyleById(style, false);
            if (charStyle != null) {
                ParagraphProperties merged = charStyle.cloneParagraphProperties(1);
                // The run's own values are copied over the character style's clone, so where both
                // set a property the run's value wins.
                rprop.copyTo(merged);
                rprop = merged;
            }
        }
        String font = rprop.getFontName();
        if (font != null) {
            out.writeKeyword("\\f", this.context.getFontIndex(font));
        }
        if (rprop.contains(190)) {
            out.writeKeyword("\\fs", rprop.getSizeValue());
        }
        // Every toggle is written with its state, not only the ones that are on. A missing value
        // counts as off.
        out.writeKeyword("\\b", isOn(rprop.get(60)));
        out.writeKeyword("\\i", isOn(rprop.get(70)));
        out.writeKeyword("\\strike", isOn(rprop.get(80)));
        out.writeKeyword("\\striked1", isOn(rprop.get(300)));
        out.writeKeyword("\\caps", isOn(rprop.get(120)));
        out.writeKeyword("\\scaps", isOn(rprop.get(110)));
        out.writeKeyword("\\outl", isOn(rprop.get(90)));
        out.writeKeyword("\\shad", isOn(rprop.get(100)));
        out.writeKeyword("\\embo", isOn(rprop.get(170)));
        out.writeKeyword("\\impr", isOn(rprop.get(180)));
        out.writeKeyword("\\v", isOn(rprop.get(130)));
        out.writeKeyword("\\rtlch", isOn(rprop.get(265)));
        writeUnderline(out, rprop.getUnderline());
        int spacing = rprop.getCharSpacing();
        // A spacing of 0 and a scale of 100 are the values that need no word, so nothing is
        // written for them.
        if (spacing != 0) {
            out.writeKeyword("\\expndtw", spacing);
        }
        int scale = rprop.getScale();
        if (scale != 100) {
            out.writeKeyword("\\charscalex", scale);
        }
        int position = rprop.getPositionY();
        // A lowered run gives \dn its size. For example, a position of -6 writes \dn6.
        if (position > 0) {
            out.writeKeyword("\\up", position);
        } else if (position < 0) {
            out.writeKeyword("\\dn", -position);
        }
        Object vertical = rprop.get(210);
        // 1 writes \super and 2 writes \sub. Any other Integer writes both with false, and a
        // non-Integer writes neither.
        if (vertical instanceof Integer) {
            int value = ((Integer) vertical).intValue();
            out.writeKeyword("\\super", value == 1);
            out.writeKeyword("\\sub", value == 2);
        }
        if (hasColor(rprop)) {
            out.writeKeyword("\\cf", this.context.getColorIndex((ResultValue) rprop.get(160)));
        }
        // The highlight (20, an index or a colour) and the run's shading fill colour (370), from the colour table.
        Object highlight = rprop.get(20);
        if (highlight instanceof Integer) {
            // An index is turned into its colour first, so both forms of highlight go through the
            // same unset test.
            highlight = InlineRun.highlightColor(((Integer) highlight).intValue());
        }
        if (highlight instanceof app.stream.ArgbColor && !((app.stream.ArgbColor) highlight).isUnset()) {
            out.writeKeyword("\\highlight", this.context.getColorIndex(ShadingRange.colorOf((app.stream.ArgbColor) highlight)));
        }
        Object shading = rprop.get(370);
        if (shading instanceof FillSpec && !((FillSpec) shading).getBackColor().isUnset()) {
            out.writeKeyword("\\chcbpat", this.context.getColorIndex(ShadingRange.colorOf(((FillSpec) shading).getBackColor())));
        }
        if (rprop.contains(480)) {
            out.writeKeyword("\\lang", rprop.getLanguageId());
        }
    }

    /** Adds the font and color of the formatting to the context's tables without writing anything. */
    static void collect(RtfContext context, ParagraphProperties rprop) {
        if (rprop == null) {
            return;
        }
        if (rprop.getFontName() != null) {
            context.getFontIndex(rprop.getFontName());
        }
        // Same colour test as write uses, so the table gets an index for every \cf that write
        // emits.
        if (hasColor(rprop)) {
            context.getColorIndex((ResultValue) rprop.get(160));
        }
    }

    private static boolean hasColor(ParagraphProperties rprop) {
        Object color = rprop.get(160);
        // A colour with alpha 0, or the AUTO value, counts as no colour and writes no \cf.
        return color instanceof ResultValue && ((ResultValue) color).getAlpha() != 0 && color != ResultValue.AUTO;
    }

    private static void writeUnderline(RtfBuilder out, int underline) {
        switch (underline) {
            case 0:
                break;
            case 3:
                out.writeKeyword("\\uldb");
                break;
            case 4:
                out.writeKeyword("\\uld");
                break;
            case 2:
                out.writeKeyword("\\ulw");
                break;
            default:
                out.writeKeyword("\\ul");
                break;
        }
    }

    /** A toggle is on when set to true (Boolean or TriState). */
    static boolean isOn(Object value) {
        // Null and any value other than these two count as off.
        return Boolean.TRUE.equals(value) || value == TriState.TRUE;
    }
}
