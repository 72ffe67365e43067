package app.stream;

/** Hash codes (see HashCodes) under the name its callers use. */
public class Hashing extends HashCodes {
    /**
     * Protected so the class is only subclassed; every inherited member is static.
     */
    protected Hashing() {
    }
}
