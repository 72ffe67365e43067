// Stand-in for the relocated Guava copy com.amazon.coral.google.common.hash.BloomFilter:
// hands on to com.google.common.hash.BloomFilter.
package com.amazon.coral.google.common.hash;

/**
 * Unlike Guava's BloomFilter, this wrapper is neither Serializable nor compared by content in
 * equals.
 */
public final class BloomFilter<T> {
    private final com.google.common.hash.BloomFilter<T> filter;

    private BloomFilter(com.google.common.hash.BloomFilter<T> filter) {
        this.filter = filter;
    }

    public static <T> BloomFilter<T> create(Funnel<? super T> funnel, long expectedInsertions, double fpp) {
        return new BloomFilter<>(com.google.common.hash.BloomFilter.create(funnel, expectedInsertions, fpp));
    }

    public boolean mightContain(T object) {
        return filter.mightContain(object);
    }

    public boolean put(T object) {
        return filter.put(object);
    }
}
