package com.calnodor.layout;

// Copies the size of the first shape of the source elements onto the first shape of the range.
class AttributeCopier implements NoteApplier {

	private Iterable elements;
	
	
	AttributeCopier(Iterable elements) {
		this.elements = elements;
	}
	
	
	/**
	 * Width and height are copied only when both sides have a node of type 18; otherwise nothing
	 * changes.
	 */
	@Override
	public void apply(ElementCollection range) throws Exception {
		AutoShape shape1 = findHeader(elements);
		AutoShape shape2 = findHeader(range);

		if (shape1 != null && shape2 != null) {
			shape2.setWidth(shape1.getWidth());
			shape2.setHeight(shape1.getHeight());
		}
	}


	/**
	 * Returns the first node of type 18 in iteration order, or null if there is none.
	 */
	private static AutoShape findHeader(Iterable elements) {
		for (ContainerNode node : (Iterable<ContainerNode>) elements) {
			if (node.getNodeType() == 18) {
				return (AutoShape) node;
			}
		}
		
		return null;
	}
	
}
