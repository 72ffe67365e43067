// Stand-in for the maker's shared conversion library: a value that cannot be read as the type asked
// for (thrown by the Ion text helpers).
package com.amazon.conversion;

public class ValueConversionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ValueConversionException(String message) {
        super(message);
    }
}
