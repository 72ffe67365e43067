/* Stand-in for the maker's JSON library: the provider of the JSON factory. */
package com.amazon.json.provider;

import com.amazon.json.JsonFactory;

public final class JsonProvider {
    private static final JsonProvider INSTANCE = new JsonProvider();
    private final JsonFactory factory = new JsonFactory();

    private JsonProvider() {
    }

    public static JsonProvider getInstance() {
        return INSTANCE;
    }

    public JsonFactory getFactory() {
        return factory;
    }
}
