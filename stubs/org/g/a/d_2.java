// Obfuscated name of json-simple's JSONObject, handing on to the served library
// (com.googlecode.json-simple:json-simple)
package org.g.a;

public class d_2 extends org.json.simple.JSONObject {
    private static final long serialVersionUID = 1L;
}
