// Stand-in for the maker's error library: an SVG that cannot be read into a graphic.
package com.amazon.errors;

public class SvgParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public SvgParseException(String message) {
        super(message);
    }
}
