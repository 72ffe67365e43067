package com.calnodor.layout;

/** Decides which nodes a NodeCollection yields. */
abstract class NodeMatcher {
    abstract boolean matches(ContainerNode node) throws Exception;

    /**
     * True when every node the matcher accepts is of a meaningful type; the collection then looks
     * through inline containers such as fields for them.
     */
    abstract boolean isMeaningfulOnly();
}
