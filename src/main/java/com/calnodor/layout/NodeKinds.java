package com.calnodor.layout;

/**
 * Tests on the kind codes of layout boxes (LayoutBox.isTopLevelFlow). The codes are those the
 * layout files switch on: text 9216-9245, 9747, dashes 11284/11285; breaks 10528 and 21788
 * (page), 21513 (wrap), 21514 (line), 21515/21536/21537/21639 (paragraph), 21577 (cell),
 * 21586/21595 (row), 21779 (column), 21857-21861 (section).
 */
final class NodeKinds {
    private NodeKinds() {
    }

    /** The kinds a BreakBox carries (see LayoutCursor2's break names). */
    /** A frame's vertical alignment other than 0 (top / not aligned; LayoutPass tests it the same way). */
    static boolean isNonTopAlignment(int verticalAlign) {
        return verticalAlign != 0;
    }

    static boolean isBreakType(int kind) {
        switch (kind) {
            case 10528:
            case 21513:
            case 21514:
            case 21515:
            case 21536:
            case 21537:
            case 21577:
            case 21586:
            case 21595:
            case 21639:
            case 21779:
            case 21788:
                return true;
            default:
                // Section breaks 21857 to 21861 are tested by range rather than listed, so every
                // break test covers them.
                return isSectionBreak(kind);
        }
    }

    static boolean isBreakKind(int kind) {
        return isBreakType(kind);
    }

    static boolean isBreakCode(int kind) {
        return isBreakType(kind);
    }

    static boolean isSectionBreak(int kind) {
        // Inclusive range: 21857 to 21861 are five kinds.
        return kind >= 21857 && kind <= 21861;
    }

    static boolean isPageBreak(int kind) {
        // Only these two kinds count as page breaks; the column break 21779 is not one.
        return kind == 10528 || kind == 21788;
    }

    /** Text marks: characters, hyphens, symbols and dashes (BoxMetrics' text group). */
    static boolean isTextKind(int kind) {
        switch (kind) {
            case 9216:
            case 9217:
            case 9238:
            case 9244:
            case 9245:
            // 9747 (fixed space) is also a symbol kind, so both isTextKind and isSymbolKind take
            // it.
            case 9747:
            case 11284:
            case 11285:
                return true;
            default:
                return false;
        }
    }

    static boolean isTextType(int kind) {
        return isTextKind(kind);
    }

    static boolean isText(int kind) {
        return isTextKind(kind);
    }

    /**
     * The box that ends a story's content: the section-carrying paragraph mark (21639, see
     * BreakBox.splitTo) or a section break.
     */
    static boolean isStoryBoundary(int kind) {
        // 21639 is the only paragraph mark that ends a story; 21515, 21536 and 21537 do not.
        return kind == 21639 || isSectionBreak(kind);
    }

    /** The marks that carry a section's info (BreakBox.getPaintInfo): as isStoryBoundary. */
    static boolean needsSectionInfo(int kind) {
        return isStoryBoundary(kind);
    }

    /** The end of a paragraph or section (Sheet.hasFieldOfValue stops its scan there). */
    static boolean isBoundary(int kind) {
        // Line (21514), wrap (21513), cell and row ends do not stop the scan.
        return isParagraphMark(kind) || isSectionBreak(kind);
    }

    // The box-kind tests BoxNode and ColumnPart name; no other file gives the sets.
    /** A floating object's anchor mark (25604, the role the layout tests floats by). */
    static boolean isAnchorKind(int kind) {
        return kind == 25604;
    }

    /** A floating object's mark: the anchor kind (ShapeConverter gives it its own outline order). */
    static boolean isFloating(int kind) {
        return isAnchorKind(kind);
    }

    /** An embedded object's mark (25604: a shape or an OLE object, ItemAligner tests its content). */
    static boolean isEmbedded(int kind) {
        return isAnchorKind(kind);
    }

    /**
     * Marks that show nothing on the line (ShapeConverter skips a line's outline when its
     * ending mark is embedded and hidden): the breaks, as isIgnorableKind.
     */
    static boolean isHidden(int kind) {
        // Every break counts as hidden, the paragraph marks included.
        return isIgnorableKind(kind);
    }

    /** A trailing marker that hides the real last mark of a line (BoxNode.isPunctuationEnd): an anchor. */
    static boolean isMarkerKind(int kind) {
        return isAnchorKind(kind);
    }

    /** The mark that ends a line's text: a paragraph mark (BoxNode.isPunctuationEnd also takes 10528). */
    static boolean isPunctuationKind(int kind) {
        // 10528 is not a paragraph mark here.
        return isParagraphMark(kind);
    }

    /** Marks that take no room on a line (BoxNode.computeSpan, hasBreakingMark): the breaks. */
    static boolean isIgnorableKind(int kind) {
        return isBreakType(kind);
    }

    /** A trailing break a column is measured without (ColumnPart). */
    static boolean isSkippedAtEnd(int kind) {
        return isBreakType(kind);
    }

    /** Any other break ends ColumnPart's backward search for a page break. */
    static boolean stopsPageBreakSearch(int kind) {
        return isBreakType(kind);
    }

    /** Endnotes may follow a line whose ending mark is no page or column break (Walker). */
    static boolean allowsEndnotesAfter(int kind) {
        // Section breaks are not excluded, unlike in isSpecial: endnotes may follow them.
        return !isPageBreak(kind) && kind != 21779;
    }

    /**
     * A line ending in a page, column or section break shows no line number (EditorBase's line
     * numbering still counts it).
     */
    static boolean isUnnumbered(int kind) {
        return isSpecial(kind);
    }

    /** The hard breaks a line may end with: page, column and section breaks (ConstraintResolver). */
    static boolean isSpecial(int kind) {
        // Line, wrap, paragraph, cell and row marks are not hard breaks.
        return isPageBreak(kind) || kind == 21779 || isSectionBreak(kind);
    }

    /** The spaces that have a visible mark when formatting marks are shown (PageLayouter.drawSymbol): space, no-break space, en/em/four-per-em, ideographic and zero-width space. */
    static boolean isSymbolKind(int kind) {
        switch (kind) {
            case 9747:
            case 10754:
            case 10768:
            case 10769:
            case 10770:
            case 10782:
            case 10783:
                return true;
            default:
                return false;
        }
    }

    /** The boxes of a run's text: text marks and spaces (PageLayouter joins neighbours of the same style). */
    static boolean isInlineKind(int kind) {
        // 9747 is in both sets; that does no harm, the result is just true.
        return isTextKind(kind) || isSymbolKind(kind);
    }

    /**
     * Boxes that stand for one character whatever text they show (NodeCursor counts them as one
     * position): a tab, the optional and non-breaking hyphens and the note separator marks
     * (TokenEmitter's kinds 12803, 11799, 9238, 9244, 9245). The set is not given elsewhere.
     */
    static boolean isAtomicKind(int kind) {
        // 9238, 9244 and 9245 are text kinds too, so isTextKind and isAtomicKind overlap there.
        return kind == 12803 || kind == 11799 || kind == 9238 || kind == 9244 || kind == 9245;
    }

    /** Breaks that start a new page: page breaks and section breaks (BreakBox: a page break after one is an empty page). */
    static boolean isPageLike(int kind) {
        return isPageBreak(kind) || isSectionBreak(kind);
    }

    /**
     * Breaks drawn across the rest of their line (BreakBox.getTextExtent): page, column and section
     * breaks, as the break marks are drawn.
     */
    static boolean isInlineBreak(int kind) {
        // Of the two page break kinds only 21788 is drawn across the line; 10528 is not.
        return kind == 21788 || kind == 21779 || isSectionBreak(kind);
    }

    /**
     * Boxes that take the run's character spacing after each character (LayoutBox.getInlineSpacing):
     * text and the space kinds TokenEmitter gives (10754 space, 10768-10770 em/en/quarter-em
     * spaces, 10782 ideographic space). The set is not given elsewhere.
     */
    static boolean isSpaced(int kind) {
        // 10783 is a symbol kind but is left out here, so it gets no character spacing. 9747 gets
        // spacing as a text kind.
        return isTextKind(kind) || kind == 10754 || (kind >= 10768 && kind <= 10770) || kind == 10782;
    }

    /**
     * Inline objects that are no text (RangeApplier locks them with their range): shapes (25604)
     * and the page and column breaks it then locks when nested.
     */
    static boolean isSpecialInline(int kind) {
        // Takes both page break kinds, unlike isInlineBreak, but no section breaks.
        return kind == 25604 || kind == 21779 || kind == 21788 || kind == 10528;
    }

    /**
     * Marks that can end a story's content (RangeApplier adds a closing paragraph mark after any
     * other last box): paragraph, cell and row ends and section breaks.
     */
    static boolean isStructural(int kind) {
        // Line (21514) and wrap (21513) marks are left out, so RangeApplier adds a paragraph mark
        // after them.
        return isParagraphMark(kind) || kind == 21577 || kind == 21586 || kind == 21595 || isSectionBreak(kind);
    }

    /**
     * The break class a box of this kind has unless one is set (LayoutBox.getDisplayType): 2048
     * (the line may break after it, as LineWrapper reads it) for the space kinds, else 0 (none;
     * 5121 markers and 4096 are always set by their makers).
     */
    static int getDefaultDisplayType(int kind) {
        // 9747 and 10783 are symbol kinds but get 0 here, so by default there is no break
        // opportunity after them.
        return kind == 10754 || (kind >= 10768 && kind <= 10770) || kind == 10782 ? 2048 : 0;
    }

    /**
     * Boxes that keep their width when a line is justified (ItemAligner.isGrowable): the
     * one-character kinds (isAtomicKind: tab, hyphens, note separators).
     */
    static boolean isFixedSize(int kind) {
        return isAtomicKind(kind);
    }

    /** Boxes that start the flowed content of a line (ItemAligner.isFlowItem): text and spaces (isInlineKind). */
    static boolean isFlowStart(int kind) {
        return isInlineKind(kind);
    }

    /**
     * Containers whose lines are not aligned (ItemAligner.alignItems tests its container's node
     * type). No node type is singled out anywhere, so every line is aligned.
     */
    static boolean isUnaligned(int nodeType) {
        return false;
    }

    /** A tab (12803): the break-opportunity boxes after it do not count towards its position (SpanCache). */
    static boolean isLeading(int kind) {
        return kind == 12803;
    }

    /** The paragraph-end breaks. */
    static boolean isParagraphMark(int kind) {
        // Of these, only 21639 also carries section info (isStoryBoundary).
        return kind == 21515 || kind == 21536 || kind == 21537 || kind == 21639;
    }

    /**
     * The category of a box kind (LineWrapper: a skipped node keeps the space-break state only in
     * category 1024). The kinds are numbered (class << 12) | (category << 8) | index, so the
     * break kinds 0x54xx (paragraph, line, cell and page marks) and floating objects (25604) fall
     * in 1024.
     */
    static int getCategory(int kind) {
        // The category keeps its bit position. 21515 is 0x540B, giving 0x0400 = 1024; 25604 is
        // 0x6404, also 1024; 12803 is 0x3203, giving 0x0200 = 512.
        return kind & 0x0F00;
    }
}
