package com.calnodor.layout;

/** The attributes of a drawing object (shape, group, picture), keyed by attribute number. */
public class AttributeMap extends AttributeBag {
    public AttributeMap() {
    }

    /** No drawing attribute has a value of its own when neither the object nor its kind's defaults set it. */
    static Object defaultValue(int key) {
        return null;
    }

    /** The value set on this map, not looked up elsewhere. */
    Object getLocal(int key) {
        return get(key);
    }

    /** The value set here, else the default. */
    Object getResolved(int key) {
        Object value = get(key);
        return value != null ? value : defaultValue(key);
    }
}
