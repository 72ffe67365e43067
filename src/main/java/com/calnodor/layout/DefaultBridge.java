package com.calnodor.layout;

/** The bridge of nodes that are not bridges themselves (ImageNode): kind 0, plain. */
class DefaultBridge implements Bridge {
    @Override
    public int getKind() {
        // Always kind 0, whatever node the bridge stands for.
        return 0;
    }
}
