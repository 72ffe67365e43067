// Stand-in for the maker's reader library: the error of opening a book, with one of the
// message constants below.
package com.amazon.reader.pdb.format.mobi;

public class BookException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final String ERROR_OPEN_FAILED = "open failed";
    public static final String ERROR_VALIDATION = "validation failed";
    public static final String ERROR_FORMAT = "unknown format";
    public static final String ERROR_UNSUPPORTED_ENCODING = "unsupported encoding";
    public static final String ERROR_UNSUPPORTED_FEATURE = "unsupported feature";
    public static final String ERROR_SECURITY_3 = "security error 3";
    public static final String ERROR_SECURITY_4 = "encrypted book: not supported";
    public static final String ERROR_SECURITY_5 = "security error 5";
    public static final String ERROR_SECURITY_7 = "security error 7";
    public static final String ERROR_UNKNOWN = "unknown error";

    public BookException(String message) {
        super(message);
    }
}
