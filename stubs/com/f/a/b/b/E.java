/* Stand-in for the obfuscated name of the content-type detection library's checked exception. */
package com.f.a.b.b;

public class E extends Exception {
    public E(String message, Throwable cause) {
        super(message, cause);
    }
}
