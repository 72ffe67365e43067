/* Stand-in for the maker's source-tracing library: a place in an input file (path and line). */
package com.amazon.source.location;

public class SourceLocation {
    private final String path;
    private final int lineNumber;

    public SourceLocation(String path, int lineNumber) {
        this.path = path;
        this.lineNumber = lineNumber;
    }

    public String getPath() {
        return path;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String toString() {
        return path + ":" + lineNumber;
    }
}
