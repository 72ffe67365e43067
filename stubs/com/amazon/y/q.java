// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion float
package com.amazon.y;

public interface q extends J {
    double b();
    void a(double value);
    void a(float value);
}
