// Obfuscated name of json-simple's ParseException, handing on to the served library
// (com.googlecode.json-simple:json-simple)
package org.g.a.a;

public class d_2 extends org.json.simple.parser.ParseException {
    private static final long serialVersionUID = 1L;

    public d_2(org.json.simple.parser.ParseException cause) {
        super(cause.getPosition(), cause.getErrorType(), cause.getUnexpectedObject());
    }
}
