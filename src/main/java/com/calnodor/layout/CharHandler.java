package com.calnodor.layout;

/** Handles the nodes behind one kind of special character while two stories are compared. */
interface CharHandler {
    /**
     * Both calls may throw any checked exception to the caller.
     */
    void compare(ContainerNode before, ContainerNode after) throws Exception;

    void finish() throws Exception;
}
