package app.stream;

import java.io.IOException;

/** A source of items that can be opened again and again. */
public interface ItemIterable {
    /**
     * Each call gives a new cursor over the items from their start.
     */
    ItemCursor openStream() throws IOException;

    /** As {@link #openStream()}, with an I/O failure thrown unchecked. */
    ItemCursor openUnchecked();
}
