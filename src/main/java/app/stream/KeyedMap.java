package app.stream;

/** A map from names to objects (see app.stream.StringKeyMap). */
public class KeyedMap extends app.stream.StringKeyMap {
    public KeyedMap() {
        // Passes true to StringKeyMap, which decides what the flag selects.
        super(true);
    }
}
