package com.calnodor.layout;

/** The result of a formula that cannot be computed; its text is the error message shown. */
class ErrorValue extends Value {
    /**
     * This is the message of every error that create() makes.
     */
    private static final String DEFAULT_MESSAGE = "!Syntax Error";
    private final String message;

    ErrorValue(String message) {
        this.message = message;
    }

    static ErrorValue create() {
        return new ErrorValue(DEFAULT_MESSAGE);
    }

    /**
     * Type 9 marks an error value; ExprEvaluator stops at the first value of this type.
     */
    @Override
    int getType() {
        return 9;
    }

    @Override
    String asString() {
        return this.message;
    }
}
