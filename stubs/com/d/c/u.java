/* Stand-in for the obfuscated name of Gson's JsonSyntaxException. */
package com.d.c;

public class u extends RuntimeException {
    public u(Throwable cause) {
        super(cause);
    }
}
