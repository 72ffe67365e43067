package com.amazon.style.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Names of groups of CSS properties.
 */
public final class StyleConstants {
    /** The offsets of a positioned box. */
    public static final Set<String> POSITION_PROPERTIES = Collections.unmodifiableSet(
            new LinkedHashSet<>(Arrays.asList("top", "right", "bottom", "left")));

    /**
     * Not instantiable. POSITION_PROPERTIES iterates top, right, bottom, left and throws on
     * changes.
     */
    private StyleConstants() {
    }
}
