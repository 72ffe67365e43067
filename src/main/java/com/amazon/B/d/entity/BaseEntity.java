package com.amazon.B.d.entity;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the book model's entities: each gets a unique id when it is made.
 */
public abstract class BaseEntity {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /**
     * Drawn at construction from a shared atomic counter that starts at 1, so ids stay unique
     * across threads.
     */
    private long id = NEXT_ID.getAndIncrement();

    public long getId() {
        return id;
    }

    /** Gives the entity the id of what it was read from. */
    public void setId(long anId) {
        id = anId;
    }
}
