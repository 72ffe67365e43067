// Stand-in for the obfuscated Jackson type reference com.c.a.b.i.b (jackson-core's
// com.fasterxml.jackson.core.type.TypeReference): hands on to it.
package com.c.a.b.i;

import com.fasterxml.jackson.core.type.TypeReference;

public abstract class b_2<T> extends TypeReference<T> {
    protected b_2() {
    }
}
