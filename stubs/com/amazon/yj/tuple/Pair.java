// Stand-in for the maker's YJ utility library: the immutable pair under its tuple package name.
package com.amazon.yj.tuple;

public class Pair<A, B> extends com.amazon.yj.common.Pair<A, B> {
    public Pair(A first, B second) {
        super(first, second);
    }
}
