package com.calnodor.layout;

import app.stream.Strings;

/**
 * A document node that refers to a file.
 * 
 */
public class FileReference extends ContainerNode {

	/**
	 * Initializes a new instance of the file reference.
	 * 
	 * @param doc Parent document.
	 * @param fileName Name of the referenced file.
	 */
	FileReference(DocumentBase doc, String fileName) {
		super(doc);
		setFileName(fileName);
	}

	private String fileName;

	String getFileName() {
		return fileName;
	}

	void setFileName(String value) {
		// Null or empty names are rejected here, including when the constructor calls this setter.
		Strings.checkNotEmpty(value, "fileName");
		fileName = value;
	}

	@Override
	public int getNodeType() {
		// Fixed node type code for file references.
		return 34;
	}

	@Override
	public boolean accept(Visitor visitor) throws Exception {
		// The visitor's result decides whether the traversal goes on past this node.
		return isVisitorContinue(visitor.visitSubDocument(this));
	}
}
