package com.calnodor.layout;

/** Updates a field with a computed value (or a ready text) as its result. */
class ValueResult extends FieldOperation {
    private final String text;

    ValueResult(ContentBlock field, String text) {
        super(field);
        this.text = text;
    }

    ValueResult(ContentBlock field, Value value) {
        this(field, value.asString());
    }

    @Override
    void execute() throws Exception {
        new TextResultWriter(getBlock(), this.text != null ? this.text : "").write();
    }
}
