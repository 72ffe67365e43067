// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion value visitor
package com.amazon.y;

public interface ac {
    void a(i value) throws Exception;
    void a(r value) throws Exception;
    void a(q value) throws Exception;
    void a(o value) throws Exception;
    void a(H value) throws Exception;
    void a(B value) throws Exception;
    void a(D value) throws Exception;
    void a(h_2 value) throws Exception;
    void a(l value) throws Exception;
    void a(w value) throws Exception;
    void a(C value) throws Exception;
    void a(s value) throws Exception;
    void b(A value) throws Exception;
    void a(n value) throws Exception;
}
