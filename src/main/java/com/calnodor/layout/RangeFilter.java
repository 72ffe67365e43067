package com.calnodor.layout;

/**
 * Keeps the inline content of a copied range of field-code text (an index entry's segment):
 * paragraph breaks (paragraph nodes) are dropped, and a text run loses its escaping backslashes,
 * the character after each one kept ("Time 10\:30" gives "Time 10:30").
 */
class RangeFilter implements NodeFilter {
    private final ElementCollection range;

    RangeFilter(ElementCollection range) {
        this.range = range;
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context)
            throws Exception {
        // The regex is a backslash followed by any character, and the replacement keeps that
        // character: "a\\b" becomes "a\b". A trailing lone backslash, or one before a line break,
        // stays.
        if (copy instanceof NoteRef) {
            ((NoteRef) copy).setText(((NoteRef) copy).getText().replaceAll("\\\\(.)", "$1"));
        }
        // Returning null drops a node from the copy.
        return copy.getNodeType() == 8 ? null : copy;
    }
}
