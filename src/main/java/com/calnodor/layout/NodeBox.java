package com.calnodor.layout;

import app.stream.Lookup;
import app.stream.Units;

/**
 * This class acts as a wrapper around the node of an 
 * {@link ImageNode} during layout.
 * 
 */
abstract class NodeBox {

	/**
	 * Factory method that decides which implementing class 
	 * is most appropriate for a given node.
	 * 
	 * @param src an image or graphic or autoshape node instance
	 * @return a proper box to wrap the node
	 * @throws Exception if a reference cannot be resolved
	 */
	static NodeBox create(ContainerNode src) throws Exception {
		// Type 33 wraps as an image box, types 17 and 18 wrap by mode, and anything else throws.
		switch (src.getNodeType()) {
			case 33:
				return new ImageBox2((TextRun)src);
			case 17:
			case 18:
				return (((Node2)src).getMode()==1)
					? new NumericNode((Node2)src) : new TextBox((Node2)src);
			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	/**
	 * Ties the box to the image node holding it.
	 * 
	 * @param image the image node holding this box
	 */
	abstract void bind(ImageNode image);
	
	/**
	 * Returns the high dimension of the node.
	 */
	abstract double getUpper() throws Exception;
	
	/**
	 * Returns the low dimension of the node.
	 */
	abstract double getLower() throws Exception;
	
	/**
	 * Returns the node that this box represents.
	 * 
	 * @return an image or graphic or autoshape node instance
	 */
	abstract ContainerNode getNode();
	
	abstract boolean isDefaultMode() throws Exception;
	
	abstract boolean isImage();
	
	abstract boolean isGeometryShape() throws Exception;
	
	abstract boolean isCollapsed();
	
	/**
	 * Returns the name of the node this object represents.
	 */
	abstract String getName();
	
	abstract boolean isVisible();

	/** The node is a shape that is not shown: its image box stays out of the lines (RangeApplier). */
	boolean isActive() {
		return !isVisible();
	}
	
	abstract boolean isAutoSized();
	
	abstract boolean isFixedSize();

	/**
	 * Returns whether the inner node is a line shape of any kind.
	 */
	boolean isAnyLine() {
		return false;
	}

	// takes the bounds from the shape layout of the bound image node, once
	protected void resolve() {
		// The owner is cleared even when it has no owner yet, so the lookup happens at most once.
		// Later calls keep whatever value is cached.
		if (owner!=null && owner.hasOwner()) {
			// The image's packed size from its shape layout (as ImageBox reads it); the value from
			// construction stays while none is built.
			ImageInfo info;
			try {
				info = ShapeLayoutNode.createInfo(owner);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			cachedValue = info != null ? info.getRenderSize() : cachedValue;
			// Low and high halves change places. A value packed as (a, b) becomes (b, a).
			if (hasSymbolAdjust()) {
				// swap the two halves for rotated objects
				cachedValue = Units.pack(Units.high(cachedValue), Units.low(cachedValue));
			}
		}
		owner = null;
	}

	/**
	 * Returns whether the node is a graphic object in default mode 
	 * with a rotation other than zero.
	 */
	boolean hasSymbolAdjust() {
		// Nodes that are not graphic objects, or not in default mode, never swap. Any nonzero
		// rotation swaps.
		Node2 go = Lookup.find(getNode(), Node2.class);
		if(go == null) {
			return false;
		}
		if(!go.isDefaultMode()) {
			return false;
		}
		return NodeUtil3.getRotation(getNode())!= 0.0f;
	}

	protected ImageNode owner;
	
	/**
	 * Two halves packed into one long, read through Units.low and Units.high.
	 */
	protected long cachedValue = 0;
}
