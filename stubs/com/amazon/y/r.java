// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion int
package com.amazon.y;

public interface r extends J {
    int a();
    long b();
    void a(int value);
    void a(long value);
    void a(Long value);
}
