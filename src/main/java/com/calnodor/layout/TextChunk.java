package com.calnodor.layout;

/** Text handed to the sink as a whole (OutputListener.writeText) in the tree AbstractDocumentWriter builds. */
class TextChunk extends ConditionalBlock {
	private final String text;

	TextChunk(String text) {
		// The text is fixed at construction and handed to the sink whole.
		this.text = text;
	}

	String getText() {
		return text;
	}
}
