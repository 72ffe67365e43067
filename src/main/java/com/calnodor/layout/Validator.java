package com.calnodor.layout;

/**
 * Tidies what the DOC content handler (DocumentReader) has read, before the model uses it.
 */
final class Validator {
    private Validator() {
    }

    /**
     * First pass over the style sheet read from the file: base and next styles the sheet does not
     * hold are dropped (RuleItem.finalizeFirstPass). The link pass follows per style, once every
     * style has had this one.
     */
    static void validate(RuleList rules) {
        for (RuleItem style : rules) {
            style.finalizeFirstPass();
        }
    }

    /** A row's format: the values that only repeat the built-in defaults are dropped (Config.validate). */
    static void validate(Config props) {
        props.validate();
    }

    /** A paragraph: its paragraph attributes. */
    static void validate(ElementNode paragraph) {
        validate(paragraph.getParagraphFormat());
    }

    /**
     * Paragraph attributes are kept as read: a direct value equal to the built-in default can
     * still override the paragraph's style, so none is dropped.
     */
    static void validate(CharProperties attributes) {
    }
}
