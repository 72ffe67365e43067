// Stand-in for the maker's logging library, second package name (runtime): hands out the logger
package com.amazon.runtime;

public final class LoggerFactory {
    private static final Logger2 LOGGER = new Logger2();

    private LoggerFactory() {
    }

    public static Logger2 getLogger() {
        return LOGGER;
    }
}
