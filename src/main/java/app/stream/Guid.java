/*
 * Hands out a fresh random (version 4) UUID on each call.
 */
package app.stream;

import java.util.UUID;

/** New random identifiers. */
public final class Guid {
    private Guid() {
    }

    public static UUID newGuid() {
        return UUID.randomUUID();
    }
}
