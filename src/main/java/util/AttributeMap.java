package util;

/** Attribute names mapped to values (see app.stream.StringKeyMap). */
public class AttributeMap extends app.stream.StringKeyMap {
    /**
     * Keys are case-sensitive unless the other constructor is given false.
     */
    public AttributeMap() {
        super(true);
    }

    public AttributeMap(boolean caseSensitive) {
        super(caseSensitive);
    }

    public boolean contains(String name) {
        return containsKey(name);
    }
}
