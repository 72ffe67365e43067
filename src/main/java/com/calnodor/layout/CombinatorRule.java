/*
 * Matches an element against a pair of selectors. The right selector must match the element
 * itself, and the combinator picks which related element the left selector is tried on: the same
 * element, its parent, the sibling just before it, any earlier sibling or any ancestor.
 * Specificity adds both sides, and the selector text joins them around the combinator.
 */
package com.calnodor.layout;

/**
 * Two selectors joined: ' ' descendant, '>' child, '+' next sibling, '~' later sibling, or 0 for
 * both on the same element (a compound such as p.note).
 */
class CombinatorRule extends StyleRule {
    private final StyleRule left;
    private final StyleRule right;
    private final char combinator;

    CombinatorRule(StyleRule left, StyleRule right, char combinator) {
        this.left = left;
        this.right = right;
        this.combinator = combinator;
    }

    StyleRule getLeft() {
        return left;
    }

    StyleRule getRight() {
        return right;
    }

    @Override
    boolean matches(Element2 element) {
        // The right selector always describes the element itself, so failing here rejects the
        // match whatever the combinator.
        if (!right.matches(element)) return false;
        switch (combinator) {
            case 0:
                return left.matches(element);
            case '>':
                return element.parentElement() != null && left.matches(element.parentElement());
            case '+':
                return element.previousElementSibling() != null && left.matches(element.previousElementSibling());
            case '~':
                for (Element2 e = element.previousElementSibling(); e != null; e = e.previousElementSibling()) {
                    if (left.matches(e)) return true;
                }
                return false;
            // Any other combinator, ' ' included, walks every ancestor up to the root. For "div
            // p", a p inside a section inside a div matches through the div two levels up.
            default:
                for (Element2 e = element.parentElement(); e != null; e = e.parentElement()) {
                    if (left.matches(e)) return true;
                }
                return false;
        }
    }

    @Override
    Specificity getSpecificity() {
        return left.getSpecificity().plus(right.getSpecificity());
    }

    @Override
    String getSelectorText() {
        // A compound prints with no gap (p.note) and a descendant with one space; other
        // combinators are padded, so '>' gives "div > p".
        String sep = combinator == 0 ? "" : combinator == ' ' ? " " : " " + combinator + " ";
        return left.getSelectorText() + sep + right.getSelectorText();
    }

    @Override
    String getName() {
        return right.getName();
    }
}
