// Stand-in for the book SDK (native code over SQLite in the original): the PositionCalculator type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class PositionCalculator extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public PositionCalculator() {
    }
    /** Records where a container's first character lies in the book. */
    public void putContainerStart(com.amazon.kaf.model.Container container, long start) {
        kafPut("Container", container, container.getId());
        kafPut("Start", start, container.getId());
    }
    /** The recorded container of the id, or null. */
    public com.amazon.kaf.model.Container getContainer(long id) {
        return kafAs(kafGet("Container", id), com.amazon.kaf.model.Container.class);
    }
    /** The book-wide character position: the container's recorded start plus the offset. */
    public long toShortPosition(com.amazon.kaf.api.ContentPosition position) {
        return kafLong(kafGet("Start", position.getContainerId())) + position.getOffset();
    }
}
