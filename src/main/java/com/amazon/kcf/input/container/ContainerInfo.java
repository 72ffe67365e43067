package com.amazon.kcf.input.container;

/**
 * Where the content of a source element went: the container it was written to and the offset in
 * that container.
 */
public class ContainerInfo {

    /**
     * Both fields are fixed at construction. The offset counts within the container with this id.
     */
    private final long containerId;

    private final long offset;

    public ContainerInfo(final long containerId, final long offset) {
        this.containerId = containerId;
        this.offset = offset;
    }

    public long getContainerId() {
        return containerId;
    }

    public long getOffset() {
        return offset;
    }
}
