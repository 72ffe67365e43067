package com.calnodor.layout;

/** A named number attribute of an element (AbstractDocumentWriter.log: the message and its severity). */
class IntAttribute {
	private final String name;
	private final int value;

	/**
	 * Both values are kept as given; the name is not checked for null.
	 */
	IntAttribute(String name, int value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	int getValue() {
		return value;
	}
}
