/* Stand-in for the obfuscated name of Gson's JsonElement: wraps com.google.gson.JsonElement. */
package com.d.c;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.json.tree.ParsedJson;

public class k implements ParsedJson {
    final JsonElement g;

    k(JsonElement g) {
        this.g = g;
    }

    static k wrap(JsonElement e) {
        if (e == null) {
            return null;
        }
        if (e.isJsonObject()) {
            return new n(e.getAsJsonObject());
        }
        if (e.isJsonPrimitive()) {
            return new q(e.getAsJsonPrimitive());
        }
        return new k(e);
    }

    /** getAsJsonObject */
    public n v() {
        return new n(g.getAsJsonObject());
    }

    /** getAsJsonPrimitive */
    public q x() {
        return new q(g.getAsJsonPrimitive());
    }

    @Override
    public ParsedJson getMember(String name) {
        k member = g.isJsonObject() ? v().get(name) : null;
        return member == null ? new k(JsonNull.INSTANCE) : member;
    }

    @Override
    public boolean isNull() {
        return g.isJsonNull();
    }

    @Override
    public n asObject() {
        return v();
    }

    @Override
    public String toString() {
        return g.toString();
    }
}
