/*
 * Wraps a mode-1 graphic object for an ImageNode and reports its size from a packed value. The
 * value starts as the node's parent bounds key, and SizeCodec reads the width and height from it.
 * Other node queries go straight to the wrapped Node2. bind records the image as owner, and each
 * size getter calls resolve first. resolve may replace the packed value once from the owner's
 * shape layout and then clears the owner.
 */
package com.calnodor.layout;

import app.stream.SizeCodec;

/**
 * Wraps a graphic object node of mode 1 during layout.
 * 
 */
class NumericNode extends NodeBox {
	
	NumericNode(Node2 go) {
		node = go;
		cachedValue = node.getParentBoundsKey();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#bind(com.calnodor.layout.ImageNode)
	 */
	@Override
	void bind(ImageNode image) {
		// An image that belongs to a chain of linked lines leaves owner null, so it keeps the size
		// taken at construction.
		boolean bHasMoreLines = image.getNextLine()!=null || image.getPrevLine()!=null;
		if (!bHasMoreLines)
			owner = image;
	}

	/*
	 * @see com.calnodor.layout.NodeBox#getLower()
	 */
	@Override
	double getLower() {
		resolve();
		return SizeCodec.width(cachedValue);
	}
	/*
	 * @see com.calnodor.layout.NodeBox#getUpper()
	 */
	@Override
	double getUpper() {
		resolve();
		return SizeCodec.height(cachedValue);
	}

	/*
	 * @see com.calnodor.layout.NodeBox#getNode()
	 */
	@Override
	ContainerNode getNode() {
		return node;
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isDefaultMode()
	 */
	@Override
	boolean isDefaultMode() {
		return node.isDefaultMode();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isImage()
	 */
	@Override
	boolean isImage() {
		return node.isImageObject();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isGeometryShape()
	 */
	@Override
	boolean isGeometryShape() throws Exception {
		return node.getNodeType()==18
				&& ((AutoShape)node).isGeometryValid();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isCollapsed()
	 */
	@Override
	boolean isCollapsed() {
		return node.isCollapsed();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#getName()
	 */
	@Override
	String getName() {
		return node.getName();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isVisible()
	 */
	@Override
	boolean isVisible() {
		return node.isVisible();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isAutoSized()
	 */
	@Override
	boolean isAutoSized() {
		return node.isAutoSized();
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isFixedSize()
	 */
	@Override
	boolean isFixedSize() {
		// A mode-1 object never reports a fixed size.
		return false;
	}

	/*
	 * @see com.calnodor.layout.NodeBox#isAnyLine()
	 */
	@Override
	boolean isAnyLine() {
		return node.isAnyLineKind();
	}

	private Node2 node;
}
