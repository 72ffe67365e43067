package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.util.CharacterUtils;

/**
 * Tells whether a Mobi entry can stand for a page break of the book: a page break, or blank text
 * where the page break was written as an empty line.
 */
public class PageBreakDetector {
    public boolean isPageBreak(ContentEntry mobiEntry) {
        if (mobiEntry == null) {
            return false;
        }
        // A text entry with null text is blank too, so it counts as a page break.
        return mobiEntry.getType() == ContentType.PAGEBREAK
                || (mobiEntry.getType() == ContentType.TEXT && CharacterUtils.isBlank(mobiEntry.getText()));
    }
}
