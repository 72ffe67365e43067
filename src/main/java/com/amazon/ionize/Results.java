package com.amazon.ionize;

/**
 * Results of evaluations that yield no value of their own.
 */
final class Results {
    /** The result of a form that succeeded without a value (a define). */
    static final Object SUCCESS = new Object() {
        @Override
        public String toString() {
            return "{{{success}}}";
        }
    };

    private Results() {
    }

    /**
     * Always returns the single SUCCESS object, so callers can test for it with ==.
     */
    static Object success(Evaluation d) {
        return SUCCESS;
    }
}
