package com.calnodor.layout;

class BreakSpan extends SpanBase implements CheckableNode {

	BreakSpan(Section2 aSource) {
		super(0);
		source = aSource;
	}

	@Override
	int getItemCount() {
		return 0;
	}

	/*
	 * @see com.calnodor.layout.SpanBase#isHidden()
	 */
	@Override
	boolean isHidden() {
		return true;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#copy(com.calnodor.layout.LayoutBox)
	 */
	@Override
	LayoutBox copy(LayoutBox box) throws Exception {
		if (box==null)
			box = new BreakSpan(source);
		
		((BreakSpan)box).breakState = breakState;
		return super.copy(box);
	}

	/**
	 * Returns the linked partner span.
	 */
	@Override
	LayoutBox getOverflowParent() {
		return partner;
	}

	@Override
	void linkOverflow(LayoutBox box) {
		// A null argument marks the span unpaired with state 2. Otherwise both spans point at each
		// other and this one gets state 3.
		if (box==null)
			breakState = 2;
		else{
			breakState = 3;
			partner = (BreakSpan)box;
			((BreakSpan)box).partner = this;
		}
	}

	/**
	 * Returns the state set by {@link #linkOverflow(LayoutBox) linkOverflow}.
	 */
	@Override
	int getBorderTop() {
		return breakState;
	}

	/**
	 * Returns the class of the type of {@link #getSource() the source}.
	 */
	@Override
	int getBreakClass() {
		return classifyBreak(getSource().getType());
	}

	@Override
	boolean isSplitBreak() throws Exception {
		// For break class 1 the source's type object is cast to Flag.
		return getBreakClass()==1 &&
			((Flag)source.getSdtType()).isSet();
	}

	/** A check box content control is checked. */
	@Override
	public boolean isChecked() {
		return source.isChecked();
	}

	/**
	 * Returns the source node that this span represents.
	 */
	Section2 getSource() {
		return source;
	}

	/**
	 * Types 4 and 5 give 2, 11 and 12 give 0, 13 gives 1, and everything else gives 255.
	 */
	static int classifyBreak(int nType) {
		switch (nType) {
			case 4:
			case 5:		return 2;
			case 11:
			case 12:	return 0;
			case 13:	return 1;
			default:	return 255;
		}
	}

	private int breakState;
	private Section2 source;
	private BreakSpan partner;
}
