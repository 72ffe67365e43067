// Stand-in for the maker's language library: a language tag that is not well-formed BCP 47
package com.amazon.language;

public class InvalidLanguageException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidLanguageException(String message) {
        super(message);
    }
}
