package com.calnodor.layout;

/**
 * The document-wide layout settings ElementConverter.buildDocument turns into a DocumentStyle
 * (Document2.br()). Only the page setup (ad) is read yet; the others keep these defaults, which give
 * DocumentStyle's own defaults. The meaning of each field is taken from the setter
 * buildDocument hands it to (see DocumentStyle's setters).
 */
class PageWidth {
    /** No snap to the document grid (negated into the grid snap). */
    boolean j;
    /** Floating objects do not overlap the space before (negated). */
    boolean k;
    /** The gutter stands at the top of the page (negated into h: at its side); no reader sets it. */
    boolean l;
    /** Automatic hyphenation. */
    boolean S;
    /** Hyphenation zone in twips. */
    int v = 360;
    /** Most consecutive hyphenated lines; 0 no limit. */
    int ag;
    /** The East Asian line-break characters; not read by the layout. */
    String ah;
    /** Trailing punctuation compressed at the line end. */
    boolean ae;
    /** Switches with no layout reader (z, A, y). */
    boolean J;
    boolean M;
    boolean ac;
    /** The East Asian line-breaking mode. */
    int L;
    /** Page setup: 0 normal, 1 mirror margins (DOCX w:mirrorMargins, RTF \\margmirror), 2 two pages per sheet, 3 book fold, 4 reverse. */
    int ad;
    /** The document's character set name; null for the default one. */
    String ai;
    /** The East Asian line-breaking switches. */
    final LineBreaking aI = new LineBreaking();

    /** The page setup mode (ad) the text width of a section is measured in (PageFlow.getTextWidth). */
    int b() {
        return ad;
    }

    static final class LineBreaking {
        /** Latin text is not wrapped in the middle of a word. */
        boolean noWrap;
        /** Line-breaking rules (kinsoku) are on. */
        boolean enabled;
        /** Leading punctuation compressed at the line start. */
        boolean startTrimmed;

        boolean ai() {
            return noWrap;
        }

        boolean aa() {
            return enabled;
        }

        boolean b() {
            return startTrimmed;
        }
    }
}
