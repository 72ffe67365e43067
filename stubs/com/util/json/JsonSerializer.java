/*
 * Stand-in for a small JSON serializer library: hands on to Gson, which names each field by its
 * SerializedName annotation when it has one.
 */
package com.util.json;

import com.google.gson.Gson;

public class JsonSerializer {
    private final Gson gson = new Gson();

    public String serialize(Object value) {
        return gson.toJson(value);
    }
}
