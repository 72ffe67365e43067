package com.calnodor.layout;

import java.util.List;

/** The padding shorthand: one to four lengths, none negative, for the top, right, bottom and left padding. */
class PaddingProperty extends AbstractShorthandProperty {
    /**
     * Built once and shared by every instance.
     */
    private static final SideProperty[] SIDES = LonghandTerm.boxSides("padding", false);

    PaddingProperty() {
        super("padding");
    }

    @Override
    protected List getComponents() {
        // No component list is returned; the four sides come from getSideProperties.
        return null;
    }

    @Override
    protected SideProperty[] getSideProperties() {
        return SIDES;
    }
}
