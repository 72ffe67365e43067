package com.calnodor.layout;

import java.util.List;

/** The margin shorthand: one to four lengths (or auto) for the top, right, bottom and left margins. */
class MarginProperty extends AbstractShorthandProperty {
    /**
     * Built once and shared by every instance; margins accept auto.
     */
    private static final SideProperty[] SIDES = LonghandTerm.boxSides("margin", true);

    MarginProperty() {
        super("margin");
    }

    @Override
    protected List getComponents() {
        // No component list: the shorthand is matched only through the four side properties.
        return null;
    }

    @Override
    protected SideProperty[] getSideProperties() {
        return SIDES;
    }

    /** Margins may be negative. */
    @Override
    protected boolean allowsNegative() {
        return true;
    }
}
