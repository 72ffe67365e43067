package app.stream;

/** Array helpers (see ArrayUtils) under the name its callers use. */
public class IntArrays extends ArrayUtils {
    /**
     * Protected rather than private, so this class can itself be extended.
     */
    protected IntArrays() {
    }
}
