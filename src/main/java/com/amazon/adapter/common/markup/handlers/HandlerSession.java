package com.amazon.adapter.common.markup.handlers;

import com.amazon.B.d.e.model.Container;

/**
 * The state the handlers of one conversion share: the container they add their content to, the
 * store of the containers made, and whether changes to the content are logged (a linked session).
 */
public class HandlerSession {
    private final ContainerStore store = new ContainerStore();
    private final boolean linked;
    private Container container;

    public HandlerSession(boolean linked) {
        this.linked = linked;
    }

    /** The container the handlers add to, or null before one is registered. */
    public Container getContainer() {
        return container;
    }

    /** Makes the container the one later handlers add to. */
    public void register(Container container) {
        this.container = container;
    }

    public ContainerStore getStore() {
        return store;
    }

    public boolean isLinked() {
        return linked;
    }
}
