package com.calnodor.layout;

/** The properties of a phantom math object (type 22, m:phant): space that takes the size of its content. */
class SpacingProps extends BaseEffect {

    @Override
    int getType() {
        // 22 is what sets these properties apart from the other math objects' properties.
        return 22;
    }
}
