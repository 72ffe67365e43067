package stream;

/** A map from names to objects (see app.stream.StringKeyMap). */
public class NameMap extends app.stream.StringKeyMap {
    /**
     * With no argument, keys are case-sensitive, as true is passed on.
     */
    public NameMap() {
        super(true);
    }

    public NameMap(boolean caseSensitive) {
        super(caseSensitive);
    }
}
