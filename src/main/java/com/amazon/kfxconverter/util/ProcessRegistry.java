package com.amazon.kfxconverter.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pids of the child processes that are running, so that they can be killed on an interrupt.
 */
public final class ProcessRegistry {
    /**
     * A concurrent key set, so several threads may add, remove and iterate pids at once.
     */
    public static final Set<Integer> trackedPids = ConcurrentHashMap.newKeySet();

    private ProcessRegistry() {
    }
}
