// Stand-in for the maker's diagnostics library: what an error report tells of where an error is.
package com.amazon.diagnostics.info;

public class ErrorInfo {
    private final Object source;

    public ErrorInfo(Object source) {
        this.source = source;
    }

    /** The element or file the error is in, or null when unknown. */
    public Object getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "source=" + source;
    }
}
