// Stand-in for the maker's logging library: a logger of conversion events
package com.amazon.logging;

public interface EventLogger {
    void logEvent(Object code, String message);

    void log(Object code, Object... args);
}
