// Stand-in for the maker's YJ utility library: the immutable pair under its util package name.
package com.amazon.yj.util;

public class Pair2<A, B> extends com.amazon.yj.common.Pair<A, B> {
    public Pair2(A first, B second) {
        super(first, second);
    }
}
