/*
 * Stand-in for a small JSON serializer library: hands on to Gson, naming each field by its
 * com.d.c.a.c_2 annotation (the obfuscated SerializedName) when it has one.
 */
package com.util.json;

import com.d.c.a.c_2;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonSerializer {
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(field -> {
        c_2 name = field.getAnnotation(c_2.class);
        return name != null ? name.a() : FieldNamingPolicy.IDENTITY.translateName(field);
    }).create();

    public String serialize(Object value) {
        return gson.toJson(value);
    }
}
