package com.calnodor.layout;

/**
 * The context of a drawing layer (LayerState.getContext, Attributes.getLayoutContext).
 * Nothing in the first commit makes or reads one; it carries no members.
 */
class LayerContext {
}
