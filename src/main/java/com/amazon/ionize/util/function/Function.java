package com.amazon.ionize.util.function;

/**
 * A function of one argument.
 */
public interface Function<T, R> {
    /**
     * The only abstract method, so a lambda can implement this interface.
     */
    R apply(T t);
}
