/*
 * Holds one integer for a comment-range start node and lets a visitor handle it through
 * visitCommentRangeStart. getLegacyId and setLegacyId read and write that same integer.
 */
package com.calnodor.layout;

public class CommentStart extends ContainerNode implements Measurable {

	private int value;

	public CommentStart(DocumentBase document, int value) {
		super(document);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Length and value share one field, so setLegacyId and setValue overwrite each other.
	 */
	@Beta
	@Deprecated
	@Override
	public int getLegacyId() {
		return getValue();
	}

	@Beta
	@Deprecated
	@Override
	public void setLegacyId(int length) {
		value = length;
	}

	@Override
    public boolean accept(Visitor visitor) throws Exception {
        return isVisitorContinue(visitor.visitCommentRangeStart(this));
    }

	@Override
	public int getNodeType() {
		// Type code 31 is among the codes that NodeRangeResolver.resolveRange copies through
		// resolveNodeRange.
		return 31;
	}
}
