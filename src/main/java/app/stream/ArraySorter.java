package app.stream;

/** Array helpers (see ArrayUtils) under the name its callers use. */
public class ArraySorter extends ArrayUtils {
    /**
     * Protected so the helpers are used statically, yet subclasses still compile.
     */
    protected ArraySorter() {
    }
}
