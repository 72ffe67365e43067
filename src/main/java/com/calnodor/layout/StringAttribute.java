package com.calnodor.layout;

/** A named text attribute of an element in the tree AbstractDocumentWriter builds. */
class StringAttribute {
	private final String name;
	private final String value;

	/**
	 * Both values are kept as given; null is not checked.
	 */
	StringAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
