/*
 * Base entity holding a required, unchangeable name that subclasses pass to the constructor.
 */
package com.amazon.B.d.entity;

import annotations.NotNull;

public abstract class NamedEntity
extends BaseEntity
implements NamedContract {

    private final String name;

    public NamedEntity(@NotNull final String aName) {

        super();

        // A null name is rejected before it is stored.
        if (aName == null) throw new NullPointerException("aName");

        this.name = aName;
    }

    @Override
    public String getName() {

        return name;
    }
}
