/* Stand-in for the maker's JSON library: builds a JSON object; toString gives its JSON text (org.json). */
package com.amazon.json;

import org.json.JSONObject;

public class JsonObjectBuilder {
    private final JSONObject object = new JSONObject();

    public JsonObjectBuilder put(String name, Object value) {
        object.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
