package com.amazon.kcfpositionmapcreator.util;

/**
 * Whether the position map creator logs its debug details, and where it may write debug files.
 */
public final class DebugFlags {
    /**
     * The fields are volatile, so a value set on one thread is seen on the others. isEnabled and
     * isDebugEnabled read the same flag.
     */
    private static volatile boolean enabled;
    private static volatile String debugDir;

    private DebugFlags() {
    }

    public static void setEnabled(boolean on, String dir) {
        enabled = on;
        debugDir = dir;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static String getDebugDir() {
        return debugDir;
    }
}
