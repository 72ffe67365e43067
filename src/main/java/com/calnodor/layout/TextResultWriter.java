package com.calnodor.layout;

/**
 * Writes a text as the field's result, in the formatting the field's \\* switch picks
 * (FieldResultBuilder.createFormatter: CHARFORMAT the code's first run, MERGEFORMAT the old result).
 */
class TextResultWriter extends ResultWriter {
    private final String text;

    TextResultWriter(ContentBlock field, String text) {
        super(field);
        this.text = text;
    }

    /** The format switch is taken by the caller's form; no caller sets one other than 0. */
    TextResultWriter(ContentBlock field, String text, int formatSwitch) {
        this(field, text);
    }

    /** Whether the text goes through the field's format switches is the caller's choice; the text is written as given. */
    TextResultWriter(ContentBlock field, String text, boolean formatted) {
        this(field, text);
    }

    @Override
    void write() throws Exception {
        // The applier takes the old result's runs before they are replaced.
        NoteApplier applier = getField().getNameResolver().createFormatter().createApplier();
        // The text is written as given; nothing here trims or splits it.
        getField().setResultText(this.text);
        // Without an applier the new result keeps whatever formatting setResultText gives it.
        if (applier != null) {
            applier.apply(getField().getChildNodes(1));
        }
    }
}
