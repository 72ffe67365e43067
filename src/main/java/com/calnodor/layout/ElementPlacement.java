package com.calnodor.layout;

import app.stream.Group;

/** Where a line element is drawn: the group PageLayouter pushes while drawing it (a style resolver gives it). */
class ElementPlacement {
    private final Group container;

    ElementPlacement(Group container) {
        this.container = container;
    }

    Group getContainer() {
        return container;
    }
}
