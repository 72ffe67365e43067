package com.calnodor.layout;

/**
 * A shape effect identified by its type code (1 inner shadow, 3 soft edge, 6 outer shadow...).
 * EffectXmlWriter names the same base ShapeEffect and reads the code as getEffectType.
 */
abstract class RenderSetting implements Cloneable {

    /** Set on copies made for one font or shape, which are not written back. */
    private boolean derived;

    abstract int getType();

    int getEffectType() {
        return getType();
    }

    void setDerived(boolean derived) {
        this.derived = derived;
    }

    /** A copy of the effect; subclasses copy their colours. */
    RenderSetting deepClone() {
        try {
            // clone is shallow: object fields such as colours stay shared until a subclass copies
            // them.
            return (RenderSetting) clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
