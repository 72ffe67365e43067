package com.calnodor.layout;

/** Turns one node, with its children, into the text of a save format. */
interface NodeTextConverter {
    String serialize(ContainerNode node) throws Exception;
}
