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
        return kind >= 21857 && kind <= 21861;
    }

    static boolean isPageBreak(int kind) {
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
        return kind == 21639 || isSectionBreak(kind);
    }

    /** The marks that carry a section's info (BreakBox.getPaintInfo): as isStoryBoundary. */
    static boolean needsSectionInfo(int kind) {
        return isStoryBoundary(kind);
    }

    /** The end of a paragraph or section (Sheet.hasFieldOfValue stops its scan there). */
    static boolean isBoundary(int kind) {
        return isParagraphMark(kind) || isSectionBreak(kind);
    }

    /** Endnotes may follow a line whose ending mark is no page or column break (Walker; GUESS). */
    static boolean allowsEndnotesAfter(int kind) {
        return !isPageBreak(kind) && kind != 21779;
    }

    /** The hard breaks a line may end with: page, column and section breaks (ConstraintResolver; GUESS). */
    static boolean isSpecial(int kind) {
        return isPageBreak(kind) || kind == 21779 || isSectionBreak(kind);
    }

    /** The paragraph-end breaks. */
    static boolean isParagraphMark(int kind) {
        return kind == 21515 || kind == 21536 || kind == 21537 || kind == 21639;
    }
}
