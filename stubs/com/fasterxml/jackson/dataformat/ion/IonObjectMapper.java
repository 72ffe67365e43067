// Stand-in for jackson-dataformat-ion's IonObjectMapper over the shrunk Ion library (com.amazon.y):
// the served module reads the Ion library's own value classes, which this code does not use. An Ion
// value is turned into a Jackson tree and bound by jackson-databind; a value is written as JSON text,
// which is also Ion text, and read back as an Ion value.
package com.fasterxml.jackson.dataformat.ion;

import com.amazon.y.B;
import com.amazon.y.C;
import com.amazon.y.D;
import com.amazon.y.IonTextSystem;
import com.amazon.y.J;
import com.amazon.y.i;
import com.amazon.y.m;
import com.amazon.y.o;
import com.amazon.y.q;
import com.amazon.y.r;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

public class IonObjectMapper extends ObjectMapper {
    private static final long serialVersionUID = 1L;

    public <T> T readValue(J value, TypeReference<T> type) throws IOException {
        return readerFor(type).readValue(toTree(value));
    }

    public J writeValueAsIonValue(Object value) throws IOException {
        return IonTextSystem.get().c(writeValueAsBytes(value));
    }

    static JsonNode toTree(J value) {
        JsonNodeFactory nodes = JsonNodeFactory.instance;
        if (value == null || value.d()) {
            return nodes.nullNode();
        }
        if (value instanceof C) {
            ObjectNode object = nodes.objectNode();
            for (J field : (C) value) {
                object.set(field.r(), toTree(field));
            }
            return object;
        }
        if (value instanceof m) {
            ArrayNode array = nodes.arrayNode();
            for (J item : (m) value) {
                array.add(toTree(item));
            }
            return array;
        }
        if (value instanceof B) {
            return nodes.textNode(((B) value).a());
        }
        if (value instanceof D) {
            return nodes.textNode(((D) value).a());
        }
        if (value instanceof r) {
            return nodes.numberNode(((r) value).b());
        }
        if (value instanceof o) {
            return nodes.numberNode(((o) value).f());
        }
        if (value instanceof q) {
            return nodes.numberNode(((q) value).b());
        }
        if (value instanceof i) {
            return nodes.booleanNode(((i) value).a());
        }
        return nodes.textNode(value.B());
    }
}
