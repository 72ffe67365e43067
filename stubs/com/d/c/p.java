/* Stand-in for the obfuscated name of Gson's JsonParser: hands on to com.google.gson.JsonParser. */
package com.d.c;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;

public class p {

    /** parse */
    public k b(Reader reader) throws l, u {
        try {
            return k.wrap(JsonParser.parseReader(reader));
        } catch (JsonSyntaxException e) {
            throw new u(e);
        } catch (JsonIOException e) {
            throw new l(e);
        }
    }
}
