// Obfuscated name of json-simple's JSONArray, handing on to the served library
// (com.googlecode.json-simple:json-simple)
package org.g.a;

public class b_2 extends org.json.simple.JSONArray {
    private static final long serialVersionUID = 1L;
}
