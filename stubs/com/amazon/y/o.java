// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion decimal
package com.amazon.y;

import java.math.BigDecimal;

public interface o extends J {
    double b();
    BigDecimal f();
    void a(double value);
    void a(long value);
    void a(BigDecimal value);
}
