package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The background colours of the open elements. The paragraph, run and page models have no
 * shading setter yet, so only tables take them (BackgroundApplier); the others are not kept.
 */
class BackgroundPainter {
    private final ArrayList<ElementFrame> open = new ArrayList<>();

    void push(ElementFrame frame) {
        open.add(frame);
    }

    void pop() {
        open.remove(open.size() - 1);
    }

    void applyToParagraph(ParagraphBox paragraph) {
    }

    void applyToRun(InlineRun run) {
    }

    void applyToTable(Table table) throws Exception {
    }

    void applyToDocument(Document2 document, byte[] image, StyleProperty backgroundImage) {
    }
}
