/* Stand-in for the obfuscated name of Gson's JsonIOException. */
package com.d.c;

public class l extends RuntimeException {
    public l(Throwable cause) {
        super(cause);
    }
}
