package com.amazon.kcf.common.references;

/**
 * A place in the serialized book: the name of an SDK container (its reference name or its id as
 * text) and an offset into its content.
 */
public class Reference {

	private final String name;
	private final int offset;

	public Reference(String name, int offset) {
		this.name = name;
		this.offset = offset;
	}

	@Override
	public String toString() {
		// For example, container c at offset 12 prints as c@12.
		return name + "@" + offset;
	}
}
