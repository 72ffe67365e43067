// Stand-in for the maker's logging library, second package name (diagnostics): hands out the logger
package com.amazon.diagnostics;

public final class LoggerFactory {
    private static final Logger2 LOGGER = new Logger2();

    private LoggerFactory() {
    }

    public static Logger2 getLogger() {
        return LOGGER;
    }
}
