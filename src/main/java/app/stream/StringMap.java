package app.stream;

/** A map from names to objects (see app.stream.StringKeyMap). */
public class StringMap extends app.stream.StringKeyMap {
    public StringMap() {
        // Case-sensitive, like StringKeyMap().
        super(true);
    }

    public StringMap(boolean caseSensitive) {
        super(caseSensitive);
    }
}
