package com.amazon.B.d.binding;

/**
 * The condition under which a page template applies.
 */
public interface Condition {
}
