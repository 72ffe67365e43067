package com.amazon.kfxconverter.util;

/**
 * Process helpers.
 */
public final class ProcessUtil {

    private ProcessUtil() {
    }

    /** Ends the process (forcibly when force is set); a pid that is gone is ignored. */
    public static void killProcess(int pid, boolean force) {
        // Empty when no process has the pid. Neither branch waits for the process to end.
        ProcessHandle.of(pid).ifPresent(handle -> {
            if (force) {
                handle.destroyForcibly();
            } else {
                handle.destroy();
            }
        });
    }
}
