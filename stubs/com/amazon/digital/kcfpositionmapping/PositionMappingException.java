// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): a range text or a reference that cannot be used
package com.amazon.digital.kcfpositionmapping;

public class PositionMappingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PositionMappingException(String message) {
        super(message);
    }
}
