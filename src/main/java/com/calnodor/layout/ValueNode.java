package com.calnodor.layout;

/** A value written as the content of the current element (AbstractDocumentWriter.writeValue). */
class ValueNode extends ConditionalBlock {
	private final String value;

	ValueNode(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	}
}
