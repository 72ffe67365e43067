/*
 * Logs each before/after node pair and handles only pairs where both nodes have node type 27. When
 * their markup matches, both go to StoryEditor.applyToRange with this comparator's output; when it
 * differs, the pair is passed to reportChange.
 */
package com.calnodor.layout;

import app.stream.TextUtil;

class MarkupComparator extends NodeComparator {

	MarkupComparator(CloneContext session) {
		super(session);
	}

	@Override
	protected void compareNodes(ContainerNode before, ContainerNode after) throws Exception {
		log(TextUtil.format("{{Markup}} '{0}' -> '{1}'", new Object[]{before, after}));
		if (before.getNodeType() == 27 && after.getNodeType() == 27) {
			ElementNode2 stack = (ElementNode2) before;
			ElementNode2 fill = (ElementNode2) after;
			if (sameMarkup(stack, fill)) {
				StoryEditor.applyToRange(stack, fill, getOutput());
			} else {
				reportChange(stack, fill);
			}
		}
	}

	/**
	 * Element name, URI, attribute count and each attribute's name, namespace and value must all
	 * be equal. Attributes are compared by position, so the same attributes in another order do
	 * not match.
	 */
	private static boolean sameMarkup(ElementNode2 first, ElementNode2 second) {
		if (!TextUtil.equal(first.getElement(), second.getElement())) {
			return false;
		}
		if (!TextUtil.equal(first.getUri(), second.getUri())) {
			return false;
		}
		if (first.getAttributes().size() != second.getAttributes().size()) {
			return false;
		}
		for (int index = 0; index < first.getAttributes().size(); index++) {
			Attribute attr1 = first.getAttributes().get(index);
			Attribute attr2 = second.getAttributes().get(index);
			if (!TextUtil.equal(attr1.getName(), attr2.getName())) {
				return false;
			} else if (!TextUtil.equal(attr1.getNamespace(), attr2.getNamespace())) {
				return false;
			} else if (!TextUtil.equal(attr1.getValue(), attr2.getValue())) {
				return false;
			}
		}
		return true;
	}
}
