package com.calnodor.layout;

/** A cell attribute value that marks the attribute as cleared, so the lookup goes on to the defaults. */
final class Sentinel {
    boolean isUnset() {
        // Every instance reads as unset; it carries no other value.
        return true;
    }
}
