package com.calnodor.layout;

/** Text written into the tree AbstractDocumentWriter builds; raw text is kept as written (not escaped). */
class XmlTextNode extends ConditionalBlock {
	private final String text;
	private final boolean raw;

	XmlTextNode(String text, boolean raw) {
		this.text = text;
		// Both fields are final: the text and the raw flag never change after the node is made.
		this.raw = raw;
	}

	String getText() {
		return text;
	}

	boolean isRaw() {
		return raw;
	}
}
