package com.amazon.adapter.common.markup.handlers;

/**
 * Makes the handlers of a page's elements; the handlers it makes share its options.
 */
public class HandlerFactory {
    private final HandlerOptions options;

    public HandlerFactory(HandlerOptions options) {
        this.options = options;
    }

    public HandlerOptions getOptions() {
        return options;
    }
}
