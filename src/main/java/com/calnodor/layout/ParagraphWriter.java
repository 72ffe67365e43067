package com.calnodor.layout;

/**
 * Writes a section's formatting (MarkerData) as RTF section control words after \sectd: page size
 * (2260/2270), margins (2280 left, 2290 right, 2300 top, 2310 bottom), section start (2020), title
 * page (2040) and columns (2350/2360). Only the values the section sets are written; the rest keep
 * RTF's defaults.
 */
class ParagraphWriter {
    private final RtfContext context;

    ParagraphWriter(RtfContext context) {
        this.context = context;
    }

    void write(MarkerData format) {
        RtfBuilder out = this.context.getBuilder();
        out.writeKeyword("\\sectd");
        writeValue(out, format, 2260, "\\pgwsxn");
        writeValue(out, format, 2270, "\\pghsxn");
        writeValue(out, format, 2280, "\\marglsxn");
        writeValue(out, format, 2290, "\\margrsxn");
        writeValue(out, format, 2300, "\\margtsxn");
        writeValue(out, format, 2310, "\\margbsxn");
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
                default:
                    out.writeKeyword("\\sbkpage");
                    break;
            }
        }
        out.writeKeyword("\\titlepg", Boolean.TRUE.equals(format.get(2040)));
        Object columns = format.get(2350);
        if (columns instanceof Integer && ((Integer) columns).intValue() > 1) {
            out.writeKeyword("\\cols", ((Integer) columns).intValue());
            writeValue(out, format, 2360, "\\colsx");
        }
    }

    private static void writeValue(RtfBuilder out, MarkerData format, int key, String keyword) {
        Object value = format.get(key);
        if (value instanceof Integer) {
            out.writeKeyword(keyword, ((Integer) value).intValue());
        }
    }
}
