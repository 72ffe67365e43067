// Second name of the shared error reporter (stand-in); all work is in com.amazon.conversion.ErrorReporter.
package com.amazon.errors;

public class ErrorReporter extends com.amazon.conversion.ErrorReporter {
    protected ErrorReporter() {
    }
}
