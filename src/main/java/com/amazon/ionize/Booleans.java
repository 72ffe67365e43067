/*
 * Gives the boxed Boolean constants; neither method reads its evaluation argument.
 */
package com.amazon.ionize;

/**
 * The language's boolean values.
 */
final class Booleans {
    private Booleans() {
    }

    static Object trueValue(Evaluation d) {
        return Boolean.TRUE;
    }

    static Object falseValue(Evaluation d) {
        return Boolean.FALSE;
    }
}
