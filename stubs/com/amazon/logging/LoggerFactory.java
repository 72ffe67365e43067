// Stand-in for the maker's logging library: hands out the conversion's one logger
package com.amazon.logging;

public final class LoggerFactory {
    private static final Logger2 LOGGER = new Logger2("com.amazon.conversion");

    private LoggerFactory() {
    }

    public static Logger2 getLogger() {
        return LOGGER;
    }

    public static Logger2 getInstance() {
        return LOGGER;
    }
}
