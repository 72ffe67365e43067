package com.amazon.adapter.dropstyle;

/**
 * Decides whether the styles and attributes dropped from an element can go without changing how it
 * renders.
 */
public interface DropStyleRule {
    boolean matches(DropStyleTarget target);

    String getName();
}
