package common;

import java.util.UUID;

/** A class identifier given in its text form. */
public final class Guid {
    private final UUID value;

    public Guid(String text) {
        this.value = UUID.fromString(text);
    }

    public UUID toUuid() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
