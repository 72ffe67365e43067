package com.amazon.ebook.document.binding;

/**
 * A condition of the book model; see {@link com.amazon.B.d.binding.Condition}.
 */
public interface Condition extends com.amazon.B.d.binding.Condition {
}
