package com.amazon.adapter.common.markup.handlers;

import com.amazon.B.d.e.model.Container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The top-level containers that the handlers of a conversion made, in the order they were made.
 */
public class ContainerStore {
    private final List<Container> containers = new ArrayList<>();

    public void register(Container container) {
        containers.add(container);
    }

    public List<Container> getContainers() {
        return Collections.unmodifiableList(containers);
    }
}
