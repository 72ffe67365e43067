package com.calnodor.layout;

/** Updates a field with a computed value (or a ready text) as its result. */
class ValueResult extends FieldOperation {
    private final String text;

    ValueResult(ContentBlock field, String text) {
        super(field);
        this.text = text;
    }

    /** The value as the field's switches format it (\# number picture, \* case and number styles). */
    ValueResult(ContentBlock field, Value value) throws Exception {
        this(field, format(field, value));
    }

    /**
     * The one-element array carries the text into resolve and back out: it starts as the value's
     * plain string, and whatever resolve leaves in it is returned.
     */
    static String format(ContentBlock field, Value value) throws Exception {
        String[] result = { value.asString() };
        field.getFormatInfo().resolve(value, result);
        return result[0];
    }

    @Override
    void execute() throws Exception {
        // A null text is written as an empty result rather than passed on as null.
        new TextResultWriter(getBlock(), this.text != null ? this.text : "").write();
    }
}
