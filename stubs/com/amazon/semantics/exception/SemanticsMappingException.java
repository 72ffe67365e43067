// Stand-in for the maker's semantics library (epub:type and book semantic values): a value the table has no mapping for
package com.amazon.semantics.exception;

public class SemanticsMappingException extends Exception {
    private static final long serialVersionUID = 1L;

    public SemanticsMappingException(String message) {
        super(message);
    }
}
