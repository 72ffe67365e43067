package com.calnodor.layout;

class LeaderSpec extends TextSpan {

	/**
	 * Both mapping helpers throw IllegalStateException for values outside their cases, so an
	 * unknown tab alignment or leader character fails here.
	 */
	static LeaderSpec create(AbsoluteTabNode tab) {
		LeaderSpec spec = new LeaderSpec(alignmentToValue(tab.getAlignment()), tab.getLeaderCode());
		// The mapped leader symbol goes through setAlignment, separate from the alignment value
		// stored by the constructor.
		spec.setAlignment(leaderToSymbol(tab.getLeaderChar()));
		return spec;
	}
	
	private LeaderSpec(int nAlignment, int nLeaderCode) {
		this.alignment = nAlignment;
		this.leaderCode = nLeaderCode;
	}

	/*
	 * @see com.calnodor.layout.TextSpan#isLeader()
	 */
	@Override
	boolean isLeader() {
		return true;
	}

	int getAlignment() {
		return alignment;
	}
	
	int getLeaderCode() {
		return leaderCode;
	}

	/** The tab's mode: the code stored with the alignment when the spec was made (create). */
	int getMode() {
		return leaderCode;
	}

	/** The leading part of this box's width (as LayoutBox.computeWidth adds it; Placement's stop point). */
	int getLeadingWidth() throws Exception {
		return getLayoutContext().getFace().getLeading(isTextNode());
	}

	/** The advance part of this box's width (as LayoutBox.computeWidth adds it). */
	int getTrailingWidth() throws Exception {
		return getLayoutContext().getFace().getAdvance(isTextNode());
	}

	@Override
	LayoutBox copy(LayoutBox box) throws Exception {
		// A new copy keeps the same alignment and leader code; the rest is filled by the base
		// copy.
		if (box==null)
			box = new LeaderSpec(alignment, leaderCode);
		return super.copy(box);
	}

	/**
	 * Leader characters 0 to 4 map to symbol values; anything else throws.
	 */
	private static int leaderToSymbol(int nChar) {
		switch (nChar){
			case 0: 
				return 1;
			case 1: 
				return 2;
			case 2: 
				return 5;
			case 3: 
				return 0;
			case 4: 
				return 3;
			default:
				throw new IllegalStateException("Unexpected leader character value.");
		}
	}
	
	/**
	 * Alignments 0, 1 and 2 pass through unchanged; other values throw.
	 */
	private static int alignmentToValue(int nAlign) {
		switch (nAlign) {
			case 0: 
				return 0;
			case 1: 
				return 1;
			case 2: 
				return 2;
			default:
				throw new IllegalStateException("Unexpected alignment value.");
		}
	}

	private int alignment;
	private int leaderCode;
}
