package app.stream;

/** Hash codes (see HashCodes) under the name its callers use. */
public class BooleanUtil extends HashCodes {
    /**
     * Protected so the helpers are used statically, yet subclasses still compile.
     */
    protected BooleanUtil() {
    }
}
