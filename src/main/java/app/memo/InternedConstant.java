/*
 * Keeps one shared instance for each pair of subclass and constant name. The instances live in a
 * static Hashtable that maps each Class to its own HashMap from name to instance. intern creates
 * an instance through the class's no-argument constructor the first time a name is requested,
 * while lookup only reads. readResolve swaps a deserialized object for the registered one with the
 * same class and name. equals and hashCode depend only on class and name, so two separate objects
 * with the same pair still compare equal.
 */
package app.memo;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class InternedConstant implements Serializable {
    /**
     * Keyed by Class; each value is a HashMap from constant name to its single instance, created
     * lazily by registryFor.
     */
    private static Hashtable instances;
    protected String name;

    /**
     * Interns each name in array order; a repeated name resolves to the instance already made and
     * creates nothing new.
     */
    protected static void internAll(Class cls, String[] names) {
        for (int i = 0; i < names.length; i++) {
            intern(cls, names[i]);
        }
    }

    /**
     * Read-only: returns null when the class has no registry yet or the name is unknown, and never
     * creates an entry.
     */
    protected static InternedConstant lookup(Class cls, String constantName) {
        Map map = (Map) instances.get(cls);
        if (map != null) {
            return (InternedConstant) map.get(constantName);
        }
        return null;
    }

    /**
     * Returns the existing instance, or builds one with cls.newInstance(), which needs an
     * accessible no-argument constructor; any failure there is wrapped in a RuntimeException.
     * Example: intern(Color.class, "RED") called twice returns the same object both times.
     */
    protected static InternedConstant intern(Class cls, String constantName) {
        Map map = registryFor(cls);
        InternedConstant internedConstant = (InternedConstant) map.get(constantName);
        if (internedConstant == null) {
            try {
                InternedConstant created = (InternedConstant) cls.newInstance();
                // The name is assigned after construction because the constructor always leaves it
                // null.
                created.name = constantName;
                map.put(constantName, created);
                return created;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return internedConstant;
    }

    // Serialization hook: returns the registered instance with this constant's class and name.
    private Object readResolve() throws ObjectStreamException {
        InternedConstant resolved = lookup(getClass(), this.name);
        // When nothing is registered yet, the deserialized object itself becomes the registered
        // instance, so later intern calls return it.
        if (resolved == null) {
            registryFor(getClass()).put(this.name, this);
            resolved = this;
        }
        return resolved;
    }

    /**
     * Creates and stores an empty map on a class's first use, so callers always get a map that is
     * already in instances.
     */
    private static Map registryFor(Class cls) {
        Map map = (Map) instances.get(cls);
        if (map != null) {
            return map;
        }
        Map hashMap = new HashMap();
        instances.put(cls, hashMap);
        return hashMap;
    }

    protected InternedConstant() {
        this.name = null;
    }

    public String toString() {
        return this.name;
    }

    public boolean equals(Object obj) {
        if (obj instanceof InternedConstant) {
            InternedConstant internedConstant = (InternedConstant) obj;
            // Requires the exact same runtime class, so a subclass instance never equals a
            // parent-class instance with the same name.
            return getClass().equals(internedConstant.getClass()) && this.name.equals(internedConstant.name);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // The class is mixed into the hash so it agrees with equals, which also compares classes.
        return this.name.hashCode() ^ getClass().hashCode();
    }

    static {
        instances = new Hashtable();
    }
}
