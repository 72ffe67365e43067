package app.stream;

/** A map from names to objects (see app.stream.StringKeyMap). */
public class NamedMap extends app.stream.StringKeyMap {
    public NamedMap() {
        // Passes true to StringKeyMap, as NodeMap does; StringKeyMap decides what it selects.
        super(true);
    }
}
