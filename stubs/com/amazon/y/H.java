// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion timestamp
package com.amazon.y;

import java.util.Date;

public interface H extends J {
    Date b();
    void a(Date value);
}
