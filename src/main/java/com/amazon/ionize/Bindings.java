package com.amazon.ionize;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The names of a binding and what each resolves to.
 */
final class Bindings {
    /**
     * Keeps the order of first definition; put on a known name replaces its value but keeps its
     * place.
     */
    private final Map<String, Resolved> entries = new LinkedHashMap<String, Resolved>();

    private Bindings() {
    }

    static Bindings empty() {
        return new Bindings();
    }

    Resolved get(String name) {
        return entries.get(name);
    }

    void put(String name, Resolved resolved) {
        entries.put(name, resolved);
    }
}
