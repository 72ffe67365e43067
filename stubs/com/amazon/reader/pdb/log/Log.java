// Stand-in for the maker's reader log: levels below 16 are debug and dropped, 16 and above are
// errors written to standard error.
package com.amazon.reader.pdb.log;

public final class Log {
    public static final int ERROR = 16;

    private Log() {
    }

    public static void log(int level, String message) {
        log(level, message, null);
    }

    public static void log(int level, boolean condition, String message) {
        if (condition) {
            log(level, message, null);
        }
    }

    public static void log(int level, String message, Throwable error) {
        if (level >= ERROR) {
            System.err.println("[pdb] " + message + (error == null ? "" : ": " + error));
        }
    }
}
