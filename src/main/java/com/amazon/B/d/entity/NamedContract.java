package com.amazon.B.d.entity;

/**
 * An entity with a name.
 */
public interface NamedContract {

    /**
     * The entity's name; for a NavContract it names the navigation group.
     */
    String getName();
}
