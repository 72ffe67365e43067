package com.calnodor.layout;

/**
 * The document-wide layout settings ElementConverter.buildDocument turns into a DocumentStyle
 * (Document2.getStyleSettings()). Only the page setup (multiplePages) is read yet; the others keep these defaults, which give
 * DocumentStyle's own defaults. The meaning of each field is taken from the setter
 * buildDocument hands it to (see DocumentStyle's setters).
 */
class PageWidth {
    /** No snap to the document grid (negated into the grid snap). */
    boolean noGridSnap;
    /** Floating objects do not overlap the space before (negated). */
    boolean noFloatOverlap;
    /** The gutter stands at the top of the page (negated into setRotated: at its side); no reader sets it. */
    boolean gutterAtTop;
    /** Automatic hyphenation. */
    boolean autoHyphenation;
    /** Hyphenation zone in twips. */
    int hyphenationZone = 360;
    /** Most consecutive hyphenated lines; 0 no limit. */
    int consecutiveHyphenLimit;
    /** The East Asian line-break characters; not read by the layout. */
    String lineBreakCharacters;
    /** Trailing punctuation compressed at the line end. */
    boolean endTrimmed;
    /** Switches with no layout reader (z, A, y). */
    boolean J;
    boolean M;
    boolean ac;
    /** The East Asian line-breaking mode. */
    int lineBreakMode;
    /** Page setup: 0 normal, 1 mirror margins (DOCX w:mirrorMargins, RTF \\margmirror), 2 two pages per sheet, 3 book fold, 4 reverse. */
    int multiplePages;
    /** The document's character set name; null for the default one. */
    String charsetName;
    /** The East Asian line-breaking switches. */
    final LineBreaking lineBreaking = new LineBreaking();

    /** The page setup mode (multiplePages) the text width of a section is measured in (PageFlow.getTextWidth). */
    int getMultiplePages() {
        // This is 0 (normal) unless a reader set a page setup, so sections measure their text
        // width as normal pages by default.
        return multiplePages;
    }

    /**
     * The lineBreaking field is final, so these switches are changed in place on this one object
     * rather than replaced.
     */
    static final class LineBreaking {
        /** Latin text is not wrapped in the middle of a word. */
        boolean noWrap;
        /** Line-breaking rules (kinsoku) are on. */
        boolean enabled;
        /** Leading punctuation compressed at the line start. */
        boolean startTrimmed;

        boolean isNoWrap() {
            return noWrap;
        }

        boolean isEnabled() {
            return enabled;
        }

        boolean isStartTrimmed() {
            return startTrimmed;
        }
    }
}
