// Stand-in for the maker's logging library: the logger of the newer interface; the same logger
package com.amazon.logging;

public class Logger2 extends Logger {
    protected Logger2(String name) {
        super(name);
    }

    /** Logs the coded message with its details and keeps it as an error. */
    public void logError(Object code, String[] details) {
        error(code, (Object[]) details);
    }
}
