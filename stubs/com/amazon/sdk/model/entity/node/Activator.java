// Stand-in for the maker's model SDK: an activator of an element, that starts its action on the
// target element when the source element is activated.
package com.amazon.sdk.model.entity.node;

import com.amazon.sdk.document.model.type.ActivatorAction;

public class Activator {
    private final ActivatorAction action;
    private final Element source;
    private final Element target;

    public Activator(ActivatorAction action, Element source, Element target) {
        this.action = action;
        this.source = source;
        this.target = target;
    }
}
