/*
 * Lays out a symbol or field node as a hidden box that holds no items. It can be linked to a
 * partner MarkerBox through linkOverflow. The node is fixed at construction and passed on to any
 * new box that copy creates. getBorderTop and markerText both branch on whether the node is a
 * NamedShapeOption.
 */
package com.calnodor.layout;

class MarkerBox extends MarkBase {

	MarkerBox(ContainerNode mi) {
		super(0);
		marker=mi;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getItemCount()
	 */
	@Override
	int getItemCount() {
		return 0;
	}

	/*
	 * @see com.calnodor.layout.MarkBase#linkOverflow(com.calnodor.layout.LayoutBox)
	 */
	@Override
	void linkOverflow(LayoutBox box) {
		// The cast needs a MarkerBox; a null argument clears the link.
		linked = (MarkerBox)box;
	}

	/*
	 * @see com.calnodor.layout.MarkBase#getOverflowParent()
	 */
	@Override
	LayoutBox getOverflowParent() {
		return linked;
	}

	/*
	 * @see com.calnodor.layout.MarkBase#isHidden()
	 */
	@Override
	boolean isHidden() {
		return true;
	}

	/*
	 * @see com.calnodor.layout.MarkBase#getBorderTop()
	 */
	@Override
	int getBorderTop() {
		// Returns 2 for a symbol node and 3 for any other node.
		return asSymbol()!=null ? 2 : 3;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#copy(com.calnodor.layout.LayoutBox)
	 */
	@Override
	LayoutBox copy(LayoutBox box) throws Exception {
		if (null==box)
			box = new MarkerBox(marker);
		return super.copy(box);
	}

	/**
	 * Returns the name of the symbol or field represented by this object.
	 */
	String markerText() {
		// The node must be a NamedShapeOption or a NamedFieldNode, because asField returns null
		// for any other kind.
		return asSymbol()!=null ? asSymbol().getName() : asField().getName();
	}

	private NamedShapeOption asSymbol() {
		return marker instanceof NamedShapeOption ? (NamedShapeOption)marker : null;
	}

	private NamedFieldNode asField() {
		return marker instanceof NamedFieldNode ? (NamedFieldNode)marker : null;
	}

	ContainerNode getMarker() {
		return marker;
	}

	private ContainerNode marker;
	private MarkerBox linked;
}
