/*
 * Declares the CSS list-style shorthand for the SequenceSelector base: its three longhands in a
 * fixed list, each with its default and a test of which tokens it accepts.
 */
package com.calnodor.layout;

import java.util.Arrays;
import java.util.List;

/** The list-style shorthand: type, position and image in any order (disc, outside and none when left out). */
class ListStyleProperty extends SequenceSelector {
    /**
     * Type accepts only the listed keywords, position only inside or outside, and image either a
     * token of type 6 or the keyword none.
     */
    private static final List<SideProperty> PARTS = Arrays.asList(
        new LonghandTerm("list-style-type", "disc", t -> LonghandTerm.isOneOf(t, "disc", "circle", "square", "decimal",
                "decimal-leading-zero", "lower-roman", "upper-roman", "lower-alpha", "upper-alpha", "lower-latin",
                "upper-latin", "lower-greek", "none")),
        new LonghandTerm("list-style-position", "outside", t -> LonghandTerm.isOneOf(t, "inside", "outside")),
        new LonghandTerm("list-style-image", "none", t -> t.getType() == 6 || LonghandTerm.isOneOf(t, "none")));

    ListStyleProperty() {
        super("list-style", true);
    }

    @Override
    protected List getComponents() {
        return PARTS;
    }

    @Override
    protected SideProperty[] getSideProperties() {
        // The shorthand has no per-side longhands, so it gives null.
        return null;
    }
}
