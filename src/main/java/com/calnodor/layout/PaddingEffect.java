/*
 * A document node of type 32 holding one padding value; the deprecated legacy id accessors read
 * and write the same field.
 */
package com.calnodor.layout;

public class PaddingEffect extends ContainerNode implements Measurable {

	private int padding;

	public PaddingEffect(DocumentBase document, int padding) {

		super(document);

		this.padding = padding;

	}

	public int getPadding() {

		return padding;

	}

	public void setPadding(int padding) {

		this.padding = padding;

	}

	/**

	 * @deprecated Use getPadding()

	 */

	@Override

	@Beta

	@Deprecated

	public int getLegacyId() {

		return getPadding();

	}

	/**

	 * @deprecated Use setPadding(int)

	 */

	@Override

	@Beta

	@Deprecated

	public void setLegacyId(int padding) {

		this.padding = padding;

	}

	@Override

	public int getNodeType() {

		return 32;

	}

	@Override

	public boolean accept(Visitor visitor) throws Exception {

		// The visitor handles it as a comment range end, and its answer decides whether the walk
		// continues.
		return isVisitorContinue(visitor.visitCommentRangeEnd(this));

	}

}
