package com.calnodor.layout;

/**
 * Writes a section's formatting (MarkerData) as RTF section control words after \sectd: page size
 * (2260/2270), margins (2280 left, 2290 right, 2300 top, 2310 bottom), header and footer distances (2050/2060), section start (2020), title
 * page (2040), columns (2350/2360, and 2170 when unequal), vertical alignment (2220), gutter (2230) and page
 * numbers (2320 style, 2240/2250 restart and start), the line between columns (2180), page borders (2130-2160, 2200)
 * and line numbering (2390-2430). Only the values the section sets are written; the rest keep
 * RTF's defaults.
 */
class ParagraphWriter {
    private final RtfContext context;

    ParagraphWriter(RtfContext context) {
        this.context = context;
    }

    void write(MarkerData format) {
        RtfBuilder out = this.context.getBuilder();
        // \sectd resets the section to RTF defaults, which is why only the values the section sets
        // follow it.
        out.writeKeyword("\\sectd");
        writeValue(out, format, 2260, "\\pgwsxn");
        writeValue(out, format, 2270, "\\pghsxn");
        writeValue(out, format, 2280, "\\marglsxn");
        writeValue(out, format, 2290, "\\margrsxn");
        writeValue(out, format, 2300, "\\margtsxn");
        writeValue(out, format, 2310, "\\margbsxn");
        writeValue(out, format, 2050, "\\headery");
        writeValue(out, format, 2060, "\\footery");
        // A non-Integer or absent 2020 writes no break keyword at all.
        Object start = format.get(2020);
        if (start instanceof Integer) {
            switch (((Integer) start).intValue()) {
                case 0:
                    out.writeKeyword("\\sbknone");
                    break;
                case 1:
                    out.writeKeyword("\\sbkcol");
                    break;
                case 3:
                    out.writeKeyword("\\sbkeven");
                    break;
                case 4:
                    out.writeKeyword("\\sbkodd");
                    break;
                // Value 2 and any unknown value start a new page.
                default:
                    out.writeKeyword("\\sbkpage");
                    break;
            }
        }
        out.writeKeyword("\\titlepg", Boolean.TRUE.equals(format.get(2040)));
        Object columns = format.get(2350);
        // A single column writes neither \cols nor \colsx.
        if (columns instanceof Integer && ((Integer) columns).intValue() > 1) {
            out.writeKeyword("\\cols", ((Integer) columns).intValue());
            writeValue(out, format, 2360, "\\colsx");
        }
        // Columns of their own widths (2190 off): each text column (2170) numbered, its width and the space after it.
        if (Boolean.FALSE.equals(format.get(2190)) && format.get(2170) instanceof TextColumnList) {
            TextColumnList list = (TextColumnList) format.get(2170);
            for (int i = 0; i < list.getCount(); i++) {
                // \colno counts from 1.
                out.writeKeyword("\\colno", i + 1);
                out.writeKeyword("\\colw", list.get(i).getWidth());
                out.writeKeyword("\\colsr", list.get(i).getSpaceAfter());
            }
        }
        // The vertical alignment of the text on the page (2220: 0 top, 1 centre, 2 justified, 3 bottom) and the gutter (2230).
        Object vertical = format.get(2220);
        // 0 (top) is RTF's default, so it is not written; only values 1-3 index the array.
        if (vertical instanceof Integer && ((Integer) vertical).intValue() > 0 && ((Integer) vertical).intValue() < 4) {
            out.writeKeyword(new String[] {"\\vertalt", "\\vertalc", "\\vertalj", "\\vertalb"}[((Integer) vertical).intValue()]);
        }
        writeValue(out, format, 2230, "\\guttersxn");
        // The page numbers' style (2320, as CharMapper numbers them) and a restart (2240) at the first number (2250).
        Object style = format.get(2320);
        // 0 (decimal) is RTF's default, so only values 1-4 are written.
        if (style instanceof Integer && ((Integer) style).intValue() > 0 && ((Integer) style).intValue() < 5) {
            out.writeKeyword(new String[] {"\\pgndec", "\\pgnucrm", "\\pgnlcrm", "\\pgnucltr", "\\pgnlcltr"}[((Integer) style).intValue()]);
        }
        if (Boolean.TRUE.equals(format.get(2240))) {
            out.writeKeyword("\\pgnrestart");
            // \pgnstarts is written only together with \pgnrestart.
            writeValue(out, format, 2250, "\\pgnstarts");
        }
        // A line between the columns (2180).
        out.writeKeyword("\\linebetcol", Boolean.TRUE.equals(format.get(2180)));
        // The page borders (2130 top, 2140 left, 2150 bottom, 2160 right), measured from the page edge (2200 = 1:
        // \pgbrdropt bit 32, as RtfBodyHandler reads it) or from the text.
        if (format.get(2130) instanceof Edge || format.get(2140) instanceof Edge || format.get(2150) instanceof Edge || format.get(2160) instanceof Edge) {
            // Only the value 1 for 2200 selects 32 (from the page edge). Any other value, or none,
            // writes 0.
            out.writeKeyword("\\pgbrdropt", Integer.valueOf(1).equals(format.get(2200)) ? 32 : 0);
            for (int side = 0; side < 4; side++) {
                Object edge = format.get(2130 + 10 * side);
                // Sides 0-3 map to 2130/t, 2140/l, 2150/b and 2160/r. A side without an Edge
                // passes null.
                RtfTableWriter.writeBorder(this.context, "\\pgbrdr" + "tlbr".charAt(side), edge instanceof Edge ? (Edge) edge : null);
            }
        }
        // Line numbering: every how many lines (2390), the first number (2410), the restart (2420: 0 each page,
        // 1 each section, 2 continuous) and the distance from the text (2430).
        Object lines = format.get(2390);
        // When 2390 is absent or 0, no numbering keyword is written, so 2410-2430 are dropped too.
        if (lines instanceof Integer && ((Integer) lines).intValue() > 0) {
            writeValue(out, format, 2390, "\\linemod");
            writeValue(out, format, 2410, "\\linestarts");
            Object restart = format.get(2420);
            if (restart instanceof Integer && ((Integer) restart).intValue() >= 0 && ((Integer) restart).intValue() < 3) {
                out.writeKeyword(new String[] {"\\lineppage", "\\linerestart", "\\linecont"}[((Integer) restart).intValue()]);
            }
            writeValue(out, format, 2430, "\\linex");
        }
    }

    /**
     * A missing or non-Integer value writes nothing.
     */
    private static void writeValue(RtfBuilder out, MarkerData format, int key, String keyword) {
        Object value = format.get(key);
        if (value instanceof Integer) {
            out.writeKeyword(keyword, ((Integer) value).intValue());
        }
    }
}
