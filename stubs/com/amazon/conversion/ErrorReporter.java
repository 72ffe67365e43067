// Stand-in for the maker's shared error reporter (a library that no registry serves).
// It keeps the reported errors in memory and writes each one to standard error and to the conversion
// logger's message log. An error reported by its code stops the caller with a ConversionException,
// which the callers' signatures do not all declare (a parser's helper reports from a method that
// declares none), so it is thrown unchecked; a logged message (a ConversionContext) is only kept.
package com.amazon.conversion;

import com.amazon.error.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ErrorReporter {
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());

    protected ErrorReporter() {
    }

    /** Reports a code with its arguments; an array given as an argument is spread out. */
    public static void report(ErrorCode errorCode, Object... arguments) {
        record(errorCode, null, arguments);
    }

    /** Reports a logged message by its code and details. */
    public static void report(com.amazon.logging.ConversionContext context) {
        keep((ErrorCode) context.getCode(), context.getLocation(), new Object[] {context.getDetails()});
    }

    /** Reports a code at a place in an input file (none when the place is null). */
    public static void reportAt(ErrorCode errorCode, com.amazon.source.location.SourceLocation location,
            Object... arguments) {
        record(errorCode, location == null ? null : location.toString(), arguments);
    }

    public static void reportWithSource(ErrorCode errorCode, String source, Object... arguments) {
        record(errorCode, source, arguments);
    }

    /** The reports made so far, one line each. */
    public static List<String> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static void record(ErrorCode errorCode, String source, Object[] arguments) {
        ErrorReporter.<RuntimeException>raise(new ConversionException(errorCode, keep(errorCode, source, arguments)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable error) throws T {
        throw (T) error;
    }

    private static Object[] keep(ErrorCode errorCode, String source, Object[] arguments) {
        List<Object> flat = new ArrayList<>();
        if (arguments != null) {
            for (Object argument : arguments) {
                if (argument instanceof Object[]) {
                    flat.addAll(Arrays.asList((Object[]) argument));
                } else if (argument != null) {
                    flat.add(argument);
                }
            }
        }
        String line = ConversionException.message(errorCode, flat.toArray())
                + (source == null ? "" : " [" + source + "]");
        REPORTS.add(line);
        System.err.println(line);
        com.amazon.logging.LoggerFactory.getLogger().report(new com.amazon.logging.ConversionContext(errorCode)
                .withLocation(source).withDetails(line));
        return flat.toArray();
    }
}
