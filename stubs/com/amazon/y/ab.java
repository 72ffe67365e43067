// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion value factory
package com.amazon.y;

public interface ab {
    w p();
    i i();
    r m();
    q l();
    o k();
    H w();
    B s();
    D v();
}
