package com.calnodor.layout;

/**
 * The layer ElementNode.fillAttributes applies when bit 8 is set: run attributes resolved from
 * an element's own attributes into the target, after styles and lists and before the direct
 * values. No rule of this layer is known, so it applies nothing.
 */
class AttributeResolver {
    /**
     * Empty: the target is left as it was, whatever the source holds.
     */
    void apply(CharProperties source, CharProperties target) {
    }
}
