package com.calnodor.layout;

/**
 * Layout node that shows one part of the page tree (a frame's borders, a row's cells, a merged
 * cell) and hands itself to a Renderer.
 */
abstract class LayoutView extends LayoutNode2 {

    protected final Part element;

    LayoutView(final Part element) {
        super(element);
        // The part is also kept here, typed as a Part, so that subclasses can read it.
        this.element = element;
    }

    abstract void accept(Renderer visitor) throws Exception;
}
