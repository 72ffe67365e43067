package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * Output written as elements, attributes and text (AbstractDocumentWriter records it as a tree):
 * begin an element, end the innermost one (the two "WithText"/"KeepingText" forms keep it written
 * out in full), text, values and attributes.
 */
interface XmlSink extends OutputListener {
	/** Begins an element of that name; an end call must follow. */
	void writeText2(String name);

	void endCurrentBlock();

	void endNamedBlock(String name);

	void endBlockKeepingText();

	void endBlockWithText(String name);

	void writeRawText(String text);

	/**
	 * With raw set, the text is kept as written, not escaped (XmlTextNode).
	 */
	void writeTextRun(String text, boolean raw);

	/** An element of that name holding the value. */
	void writeLabeledValue(String name, String value);

	/** As writeLabeledValue, only when the value has content. */
	void writeIfNotBlank(String name, String value);

	/**
	 * The attribute's value is a DateTimeValue.
	 */
	void writeFloatAttribute(String name, DateTimeValue value);

	/**
	 * The attribute's value is an int.
	 */
	void writeIntAttribute(String name, int value);

	void writeValue(String value);

	void writeNamedAttribute(String name, String value);
}
