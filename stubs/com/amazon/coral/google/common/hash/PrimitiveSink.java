// Stand-in for the relocated Guava copy com.amazon.coral.google.common.hash.PrimitiveSink:
// hands on to com.google.common.hash.PrimitiveSink.
package com.amazon.coral.google.common.hash;

public final class PrimitiveSink {
    private final com.google.common.hash.PrimitiveSink sink;

    PrimitiveSink(com.google.common.hash.PrimitiveSink sink) {
        this.sink = sink;
    }

    public PrimitiveSink putUnencodedChars(CharSequence chars) {
        sink.putUnencodedChars(chars);
        return this;
    }
}
