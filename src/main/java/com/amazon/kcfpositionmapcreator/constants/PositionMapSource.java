package com.amazon.kcfpositionmapcreator.constants;

/**
 * The book an entry of a position map was read from.
 */
public enum PositionMapSource {
    YJCANONICAL,
    /**
     * Set by Mobi7ContentCursor and Mobi8ContentCursor on every entry they read.
     */
    MOBI7,
    MOBI8
}
