/*
 * Immutable name of a schema node; equals compares text, symbol id and maximum revision, each
 * null-safe, while hashCode uses the text alone.
 */
package com.amazon.schema;

/**
 * The name of a schema node: its text, an optional symbol id and, for a versioned symbol, the
 * highest revision it stands for.
 */
public final class SymbolToken {
    private final String text;
    private final Integer sid;
    private final Integer maxLength;

    public SymbolToken(String text) {
        this(text, null, null);
    }

    public SymbolToken(String text, Integer sid, Integer maxLength) {
        this.text = text;
        this.sid = sid;
        this.maxLength = maxLength;
    }

    public String getText() {
        return text;
    }

    public Integer getSid() {
        return sid;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SymbolToken)) {
            return false;
        }
        SymbolToken t = (SymbolToken) o;
        return ConstraintChecks.equalNullSafe(text, t.text) && ConstraintChecks.equalNullSafe(sid, t.sid)
                && ConstraintChecks.equalNullSafe(maxLength, t.maxLength);
    }

    @Override
    public int hashCode() {
        // Hashing the text alone stays consistent with equals, because equal tokens always have
        // equal text; tokens that differ only in sid or maxLength simply share a hash.
        return text == null ? 0 : text.hashCode();
    }

    @Override
    public String toString() {
        // For example, text "price" with maxLength 2 prints "price@2", without maxLength it prints
        // "price", and null text prints "null".
        return text + (maxLength == null ? "" : "@" + maxLength);
    }
}
