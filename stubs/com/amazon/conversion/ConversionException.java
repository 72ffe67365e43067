// Stand-in for the maker's shared conversion exception (a library that no registry serves).
// It carries an error code and its arguments; the other ConversionException classes extend it.
package com.amazon.conversion;

import com.amazon.error.ErrorCode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class ConversionException extends Exception {
    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;
    private final String[] arguments;
    private Object fileHeader;
    private String source;

    /** An exception with a message only; it carries no error code. */
    public ConversionException(String message) {
        super(message);
        this.errorCode = null;
        this.arguments = new String[0];
    }

    public ConversionException(ErrorCode errorCode, Object... arguments) {
        this(errorCode, null, arguments);
    }

    public ConversionException(ErrorCode errorCode, Throwable cause, Object... arguments) {
        super(message(errorCode, arguments), cause);
        this.errorCode = errorCode;
        this.arguments = toStrings(arguments);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    /** The header of the input file the error belongs to, when it is known. */
    public Object getFileHeader() {
        return fileHeader;
    }

    public ConversionException withFileHeader(Object header) {
        this.fileHeader = header;
        return this;
    }

    /** The source (file or document) the error belongs to, when it is known. */
    public String getSource() {
        return source;
    }

    public ConversionException withSource(String aSource) {
        this.source = aSource;
        return this;
    }

    public static String stackTraceToString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    static String[] toStrings(Object[] arguments) {
        if (arguments == null) {
            return new String[0];
        }
        return Arrays.stream(arguments).map(String::valueOf).toArray(String[]::new);
    }

    static String message(ErrorCode errorCode, Object[] arguments) {
        String name = errorCode == null ? "UNKNOWN" : errorCode.name();
        String[] args = toStrings(arguments);
        return args.length == 0 ? name : name + ": " + String.join(", ", args);
    }
}
