package com.amazon.style.cache.resource.key;

/**
 * The name under which a generated resource is cached; its text is the resource's name.
 */
public class ResourceKey {
    private final String name;

    /**
     * The name must not be null: equals and hashCode call methods on it.
     */
    public ResourceKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        // An instance of a subclass with the same name is equal too.
        return other instanceof ResourceKey && name.equals(((ResourceKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
