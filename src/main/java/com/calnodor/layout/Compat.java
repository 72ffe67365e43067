package com.calnodor.layout;

/**
 * Layout compatibility tests (SpaceBox.shouldRenderSpace). A character spacing is active
 * when it is set (not 0); spaced runs then measure their blanks as real characters.
 */
final class Compat {
    private Compat() {
    }

    static boolean isActive(int spacing) {
        // Any non-zero spacing, negative too, is active.
        return spacing != 0;
    }
}
