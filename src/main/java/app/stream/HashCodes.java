/*
 * Static hash helpers that return the platform wrapper's hash for each primitive or boxed value.
 */
package app.stream;

/** Hash codes of values. The other hash-helper names are subclasses. */
public class HashCodes {
    protected HashCodes() {
    }

    public static int hashOf(double value) {
        return Double.hashCode(value);
    }

    public static int hashOf(float value) {
        return Float.hashCode(value);
    }

    public static int hashOf(boolean value) {
        return Boolean.hashCode(value);
    }

    /**
     * A null Boolean hashes to 0, unlike Boolean.TRUE (1231) and Boolean.FALSE (1237).
     */
    public static int hashOf(Boolean value) {
        return value == null ? 0 : value.hashCode();
    }

    public static int hash(double value) {
        return Double.hashCode(value);
    }
}
