package com.amazon.B.d.binding;

/**
 * The container a binding refers to.
 */
public interface ContainerRef {
}
