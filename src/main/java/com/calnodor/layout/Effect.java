package com.calnodor.layout;

import java.util.TreeMap;

/**
 * The properties of an office-math object (BaseEffect and its kinds), keyed by property number
 * (15010 and up). A property that is not set reads its value from the defaults of the kind.
 */
abstract class Effect implements Cloneable, PropertyList {
    private TreeMap<Integer, Object> values = new TreeMap<>();

    /** The object holding the value of every property that is not set here. */
    protected abstract Effect getDefaults();

    /** Whether the math object can stand at the given node. */
    abstract boolean matches(ContainerNode t);

    boolean appliesTo(ContainerNode t) {
        return matches(t);
    }

    /** The value set here, else the default value. */
    Object getProperty(int key) {
        Object value = values.get(key);
        // The defaults object reads only its own map, which ends the lookup; a value set here wins
        // even when equal to the default. A key in neither map gives null.
        return value != null || getDefaults() == this ? value : getDefaults().values.get(key);
    }

    Object getOption(int key) {
        return getProperty(key);
    }

    /** Sets the value when isSet is true, else removes it so the default shows through. */
    void setProperty(int key, Object value, boolean isSet) {
        if (isSet) {
            values.put(key, value);
        } else {
            values.remove(key);
        }
    }

    void putProperty(int key, Object value) {
        values.put(key, value);
    }

    /** The number of properties set here (defaults aside). */
    public int getSize() {
        return values.size();
    }

    /** The key of the index-th property set here, in key order. */
    public int getKey(int index) {
        // index must be 0 to getSize() - 1; each call copies the key set to an array.
        return (Integer) values.keySet().toArray()[index];
    }

    /** The value of the index-th property set here, in key order. */
    public Object getValue(int index) {
        return values.get(getKey(index));
    }

    /** A copy with its own property map; the values themselves are immutable and shared. */
    Effect copy() throws Exception {
        Effect copy = (Effect) super.clone();
        // clone shares the map; a new TreeMap keeps the copy's set and removed properties off the
        // original.
        copy.values = new TreeMap<>(values);
        return copy;
    }

    Effect deepClone() {
        try {
            return copy();
        } catch (Exception e) {
            // copy's checked exception is rethrown unchecked for callers without a throws clause.
            throw new IllegalStateException(e);
        }
    }
}
