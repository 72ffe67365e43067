package com.calnodor.layout;

/** Gives the placement a line element is drawn in (PageLayouter pushes its container). */
interface StyleResolver {
    ElementPlacement resolve(FormFieldNode node) throws Exception;

    /** The node's run format as the layout configuration shows it (its tracked-changes view). */
    static ParagraphProperties resolve(ContainerNode node, Config2 config) throws Exception {
        // A static helper that needs no resolver instance; it only delegates to
        // ElementConverter.resolveContentOf.
        return ElementConverter.resolveContentOf(node, false, config);
    }
}
