// Stand-in for the relocated Guava copy com.amazon.coral.google.common.hash.Funnel:
// hands on to com.google.common.hash.Funnel.
package com.amazon.coral.google.common.hash;

public interface Funnel<T> extends com.google.common.hash.Funnel<T> {
    void funnel(T from, PrimitiveSink into);

    @Override
    default void funnel(T from, com.google.common.hash.PrimitiveSink into) {
        funnel(from, new PrimitiveSink(into));
    }
}
