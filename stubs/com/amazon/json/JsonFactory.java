/* Stand-in for the maker's JSON library: makes JSON values and object builders (hands on to org.json). */
package com.amazon.json;

public class JsonFactory {
    public JsonObjectBuilder createObjectBuilder() {
        return new JsonObjectBuilder();
    }

    /** A JSON string value. */
    public Object createString(String value) {
        return value;
    }
}
