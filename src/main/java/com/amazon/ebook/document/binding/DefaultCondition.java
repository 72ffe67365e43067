package com.amazon.ebook.document.binding;

/**
 * The default condition, which applies everywhere.
 */
public final class DefaultCondition implements Condition {
}
