/* Stand-in for the obfuscated name of Gson's JsonObject: wraps com.google.gson.JsonObject. */
package com.d.c;

import com.google.gson.JsonObject;
import com.json.tree.ParsedJson;

public class n extends k implements ParsedJson.ParsedObject {

    public n() {
        this(new JsonObject());
    }

    n(JsonObject o) {
        super(o);
    }

    /** addProperty */
    public void a(String property, Boolean value) {
        ((JsonObject) g).addProperty(property, value);
    }

    /** addProperty */
    public void a(String property, String value) {
        ((JsonObject) g).addProperty(property, value);
    }

    @Override
    public k get(String name) {
        return wrap(((JsonObject) g).get(name));
    }
}
