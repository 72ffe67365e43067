package com.amazon.html.clean;

/**
 * How much a piece of markup or style matters to the clean-up, from harmless to breaking.
 */
public enum Severity {
    /**
     * Declared mildest first, which is also the order an EnumSet iterates in.
     */
    GOOD,
    INFORMATIVE,
    DISTRACTING,
    CRITICAL
}
