/* Stand-in for the obfuscated name of Gson's JsonPrimitive: wraps com.google.gson.JsonPrimitive. */
package com.d.c;

import com.google.gson.JsonPrimitive;

public class q extends k {

    q(JsonPrimitive p) {
        super(p);
    }

    /** getAsString */
    public String e() {
        return g.getAsString();
    }
}
