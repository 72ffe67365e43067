package com.calnodor.layout;

/** A command of the document's customizations (a toolbar command): its id and its data. */
class AllocatedCommand {
    int commandId;
    byte[] data;
}
