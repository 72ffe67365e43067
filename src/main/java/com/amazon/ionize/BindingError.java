package com.amazon.ionize;

/**
 * A failure to bind an identifier, located at a form when one is known.
 */
class BindingError extends EvalException {
    private static final long serialVersionUID = 1L;
    /**
     * Transient: null after deserialization.
     */
    private final transient SyntaxValue location;
    private final String description;

    BindingError(SyntaxValue location, String description, Identifier identifier) {
        super(description);
        this.location = location;
        // The identifier text is appended with no separator; getMessage returns this, not the text
        // given to super.
        this.description = description + identifier.getText();
    }

    String describe() {
        return description;
    }

    SyntaxValue getLocation() {
        return location;
    }

    @Override
    public String getMessage() {
        return describe();
    }
}
