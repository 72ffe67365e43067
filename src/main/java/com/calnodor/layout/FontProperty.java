/*
 * Describes the CSS font shorthand to SequenceSelector as five parts: style, variant and weight
 * keywords that default to "normal", a size paired with an optional line-height, and the family
 * list. Each LonghandTerm gets a property name, a default and a test on one term.
 */
package com.calnodor.layout;

import java.util.Arrays;
import java.util.List;

/**
 * The font shorthand: style, variant and weight in any order (each "normal" when left out), the size
 * with an optional "/ line-height", then the comma-separated families.
 */
class FontProperty extends SequenceSelector {
    /**
     * Weight also accepts a type-3 term from 100 to 900, so 950 is rejected. Size and family
     * default to null. line-height accepts term types 3 to 5 or "normal", and family accepts types
     * 1 and 2.
     */
    private static final List<SideProperty> PARTS = Arrays.asList(
        new LonghandTerm("font-style", "normal", t -> LonghandTerm.isOneOf(t, "normal", "italic", "oblique")),
        new LonghandTerm("font-variant", "normal", t -> LonghandTerm.isOneOf(t, "normal", "small-caps")),
        new LonghandTerm("font-weight", "normal", t -> LonghandTerm.isOneOf(t, "normal", "bold", "bolder", "lighter")
                || t.getType() == 3 && t.getNumber() >= 100 && t.getNumber() <= 900),
        new BinaryTermMatcher(new Term(
            new LonghandTerm("font-size", null, t -> t.getType() == 4 || t.getType() == 5 || LonghandTerm.isOneOf(t,
                    "xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large", "larger", "smaller")),
            new LonghandTerm("line-height", "normal", t -> t.getType() >= 3 && t.getType() <= 5 || LonghandTerm.isOneOf(t, "normal")))),
        new LonghandTerm("font-family", null, t -> t.getType() == 1 || t.getType() == 2, true));

    FontProperty() {
        super("font", true);
    }

    @Override
    protected List getComponents() {
        return PARTS;
    }

    @Override
    protected SideProperty[] getSideProperties() {
        return null;
    }
}
