package com.calnodor.layout;

import java.util.List;

/**
 * A property whose value is made of parts (a shorthand such as padding, or a sequence of optional
 * components). Each form reads the value's terms into the declarations of the parts; null means
 * the value does not fit the form.
 */
abstract class BaseLengthProperty extends AbstractCssProperty {

    protected BaseLengthProperty(String name, boolean inherited) {
        super(name, inherited, CssKeyword.INHERIT);
    }

    /** The components of a sequence value, each matched at most once. */
    protected abstract List getComponents();

    /** The four sides of a box shorthand: top, right, bottom, left. */
    protected abstract SideProperty[] getSideProperties();

    /** A value read as a sequence of components; this form accepts nothing unless overridden. */
    protected BoxValue matchSequence(ValueList values, boolean allowNegative) {
        return null;
    }

    /** A value read as a box shorthand; this form accepts nothing unless overridden. */
    protected BoxValue buildShorthand(ValueList values, boolean allowNegative) {
        return null;
    }

    /** Whether the value's lengths may be negative; not unless overridden. */
    protected boolean allowsNegative() {
        return false;
    }

    /** The longhand declarations the value stands for, read in either form; null when it fits neither. */
    BoxValue expand(ValueList values) {
        // The sequence form is tried first, and the shorthand only when it gives null. When both
        // would fit, the sequence reading wins. Both forms see the same answer from
        // allowsNegative.
        BoxValue longhands = matchSequence(values, allowsNegative());
        return longhands != null ? longhands : buildShorthand(values, allowsNegative());
    }
}
