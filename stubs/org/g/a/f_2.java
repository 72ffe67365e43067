// Obfuscated name of json-simple's JSONValue, handing on to the served library
// (com.googlecode.json-simple:json-simple); objects and arrays come back as d_2 and b_2
package org.g.a;

import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class f_2 {
    private static final ContainerFactory CONTAINERS = new ContainerFactory() {
        @Override
        public Map createObjectContainer() {
            return new d_2();
        }

        @Override
        public List creatArrayContainer() {
            return new b_2();
        }
    };

    private f_2() {
    }

    /** Parses JSON text (JSONValue.parseWithException). */
    public static Object b(String text) throws org.g.a.a.d_2 {
        try {
            return new JSONParser().parse(text, CONTAINERS);
        } catch (ParseException e) {
            throw new org.g.a.a.d_2(e);
        }
    }
}
