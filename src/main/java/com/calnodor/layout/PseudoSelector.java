package com.calnodor.layout;

/** A pseudo-class selector such as :empty; counts as a class in the specificity. */
abstract class PseudoSelector extends Selector2 {
    /**
     * Specificity (0, 1, 0) ranks it with class selectors, below ids and above type selectors.
     */
    private static final Specificity SPECIFICITY = new Specificity(0, 1, 0);

    @Override
    Specificity getSpecificity() {
        return SPECIFICITY;
    }
}
