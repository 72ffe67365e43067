package com.calnodor.layout;

/** Builds the nodes of a field result from its text. */
final class FieldUpdater {
    private FieldUpdater() {
    }

    /**
     * The text as one run formatted as the field's start (in a paragraph of its own, to be copied
     * into the result); null for no text. With keepEmpty an empty text still gives an empty run.
     */
    static ElementCollection buildResult(String text, Document2 document, ContentBlock field, boolean keepEmpty) throws Exception {
        // A null text always gives null, whatever keepEmpty is; an empty text gives null only
        // without keepEmpty.
        if (text == null || text.isEmpty() && !keepEmpty) {
            return null;
        }
        ElementNode holder = new ElementNode(document);
        // The properties are cloned, so changing the result's formatting leaves the field start's
        // unchanged.
        NoteRef run = new NoteRef(document, text, field.getFieldStart().getProperties().deepClone());
        holder.appendChild(run);
        // The collection spans the one run from its start to its end.
        return new ElementCollection(run, true, run, true);
    }
}
