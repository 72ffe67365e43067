/*
 * Accepts what the base matcher accepts plus any type-33 node whose TextRun effect has type 16,
 * and reports its own type as 18.
 */
package com.calnodor.layout;

class FractionMatcher extends BaseEffect {

    @Override
    boolean matches(ContainerNode effect) {
        if (super.matches(effect)) {
            return true;
        } else if (effect.getNodeType() == 33) {
            return ((TextRun) effect).getEffect().getType() == 16;
        } else {
            return false;
        }
    }

    @Override
    int getType() {
        return 18;
    }
}
