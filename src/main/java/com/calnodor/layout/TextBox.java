package com.calnodor.layout;

/**
 * Wraps a graphic object node of mode 0 (DrawingML) during layout. It reads the node as
 * NumericNode reads a mode 1 node; no member the callers use differs between the two modes.
 */
class TextBox extends NumericNode {
	TextBox(Node2 go) {
		// Nothing is overridden; every member comes from NumericNode.
		super(go);
	}
}
