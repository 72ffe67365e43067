package com.calnodor.layout;

/** The steps of writing an index or table of contents result with a DocumentBuilder. */
final class IndexBuilderSupport {
    private IndexBuilderSupport() {
    }

    /** A builder that writes before the field's end, where its (emptied) result goes. */
    static DocumentBuilder createBuilder(ContentBlock field) throws Exception {
        DocumentBuilder builder = new DocumentBuilder(field.getDocument());
        // Content goes just before the field end, so it lands inside the field's result.
        builder.moveToNode(field.getFieldEnd());
        return builder;
    }

    /**
     * Starts a new paragraph of the built-in style (style identifier, e.g. 10 Index 1, 33 Index
     * Heading) at the end of the result: the builder goes back before the field's end first, since
     * the entry before took out the marker it stood at.
     */
    static void startParagraph(ContentBlock field, DocumentBuilder builder, int styleIdentifier) throws Exception {
        builder.moveToNode(field.getFieldEnd());
        builder.insertParagraph();
        // true lets a built-in style the document lacks be taken in. When no style is found, the
        // new paragraph keeps its inserted formatting.
        RuleItem style = field.getDocument().getStyles().getStyleByIdentifier(styleIdentifier, true);
        if (style != null) {
            // Key 1000 holds the paragraph's style index (istd).
            builder.getCurrentParagraph().getParagraphFormat().set(1000, Integer.valueOf(style.getIstd()));
        }
    }

    static void resetFont(DocumentBuilder builder) {
        builder.clearProperties();
    }

    /** Drops the paragraph's own formatting; its style stays. */
    static void resetParagraph(Document2 document, ElementNode paragraph) {
        CharProperties format = paragraph.getParagraphFormat();
        // Read before the clear so that the style index in key 1000 can be put back.
        Object style = format.get(1000);
        format.clear();
        if (style != null) {
            format.set(1000, style);
        }
    }

    /** An empty run at the builder's position, before which an entry's parts are put. */
    static ContainerNode insertMarker(DocumentBuilder builder) throws Exception {
        NoteRef marker = new NoteRef(builder.getDocument(), "");
        ContainerNode current = builder.getCurrentNodeOrNull();
        // Without a current node, the marker is appended to the end of the current paragraph.
        if (current != null) {
            current.getParentNode().insertBefore(marker, current);
        } else {
            builder.getCurrentParagraph().appendChild(marker);
        }
        return marker;
    }
}
