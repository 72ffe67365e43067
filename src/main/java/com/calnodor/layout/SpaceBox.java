package com.calnodor.layout;

import app.stream.MessageFormat;
import app.stream.Rounding;

/**
 * A space node represents a sequence of blank characters.
 * 
 */
class SpaceBox extends LayoutBox {
	
	/**
	 * Shared strings of 0 to 9 blanks, filled by the static block below.
	 */
	private static String[] spaceCache = new String[10];
	SpaceBox(int nLength) {
		setCount(nLength);
	}

	@Override
	int isTopLevelFlow() {
		return 10754;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getText()
	 */
	@Override
	String getText() {
		return spaceString(spaceCount);
	}

	/**
	 * nCount must not be negative. Counts below 10 return a shared cached string, and longer runs
	 * build a new one.
	 */
	static String spaceString(int nCount) {
		// short strings come from the cache
		if (nCount<spaceCache.length)
			return spaceCache[nCount];
		else
			return MessageFormat.repeat(' ', nCount);
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getItemCount()
	 */
	@Override
	int getItemCount() {
		return spaceCount;
	}

	/**
	 * The count is stored as a short, so it is clamped to 0..Short.MAX_VALUE; 40000 becomes 32767
	 * and -3 becomes 0.
	 */
	private void setCount(int count) {
		if (count<0)
			this.spaceCount = 0;
		else if (count>Short.MAX_VALUE)
			this.spaceCount = Short.MAX_VALUE;
		else
			this.spaceCount = (short) count;
	}

	@Override
	LayoutBox getChild(int nStart) throws Exception {
		// The new box gets nStart blanks and this box keeps the remainder. With 5 blanks and
		// nStart 2, this keeps 3 and the box inserted after holds 2.
		SpaceBox rest = new SpaceBox(nStart);
		setCount(getItemCount()-nStart);
		// Resets the extra per-space offset on this box after the split.
		setOrder(0);
		insertAfter(rest);
		return rest;
	}

	@Override
	boolean isReplaced() throws Exception {
		if (!canMergeWith(2048))
			return false;
		
		// The previous node is read while this box is still linked, which is why the sum comes
		// before unlinkFromChain.
		setCount(getItemCount()+getPrevNode().getItemCount());
		unlinkFromChain();
		return true;
	}

	@Override
	int getInnerOffset(int size) {
		// One adjusted width of char 32 plus the extra per-space offset and the edge spacing.
		return getLayoutContext().computeAdvance(
				getLayoutContext().getFormat().charWidth(32), 1, false) 
			+ spaceOffset + getEdgeSpacing(size);
	}

	@Override
	int getTextExtent() throws Exception {
		// When measured as real characters, the width is space width times count, adjusted across
		// that many items.
		if (cachedTextExtent==Integer.MIN_VALUE)
			cachedTextExtent = (shouldRenderSpace()
				? getLayoutContext().computeAdvance(
					getLayoutContext().getFormat().getSpaceWidth()*getItemCount(), getItemCount(), true)
				: super.getTextExtent());
		return cachedTextExtent;
	}

	@Override
	void setOrder(int extra) {
		this.spaceOffset = extra;
	}
	
	@Override
	int getTrailing() {
		// Example: an extra offset of 3 on 4 blanks gives 12.
		return spaceOffset*getItemCount();
	}

	@Override
	void clearFlags() throws Exception {
		// The extra offset is dropped before the base flags are cleared.
		setOrder(0);
		super.clearFlags();
	}

	@Override
	LayoutBox copy(LayoutBox box) throws Exception {
		if (box==null)
			box = new SpaceBox(getItemCount());
		return super.copy(box);
	}

	/**
	 * Returns whether the spaces are measured as actual characters. 
	 * The result is cached in the flags.
	 * 
	 * @return whether to measure the actual characters
	 * @throws Exception if a reference cannot be resolved
	 */
	boolean shouldRenderSpace() throws Exception {
		// Flag 512 marks the answer as computed and flag 1024 holds it, so the test runs once
		// until the flags change.
		if (!testFlag(512)) {
			setFlag(1024, getSection()!=null && getDocument().isLayoutActive()
					&& !getLayoutContext().getFormat().isMonospace()
					&& (getItemCount()>1 || !isAlone() || (
						hasTableContext()||getHorizontalSpacing() ||
						(Compat.isActive(getLayoutContext().getSpan())&&
							!getPaintTarget().getStyleSet().isCompact()))));
			setFlag(512, true);
		}
		return testFlag(1024);
	}

	private boolean getHorizontalSpacing() throws Exception {
		// True when this box is the first child of its block container.
		return getBlockContainer().getFirstChild() == this;
	}

	/**
	 * Mode 1 gives a quarter of the extent. Mode 2 rounds the extent to the font height only for a
	 * lone single blank. Other modes give 0.
	 */
	int setFlagsField(int fMode) throws Exception {
		int nDelta = 0;
		switch (fMode) {
			case 1:
				nDelta = getTextExtent()/4;
				break;
			case 2:
				if (isAlone())
					nDelta = Rounding.roundTo(getTextExtent(), getLayoutContext().getFormat().getFontHeight(), getOwner().getDefaults().getDocument().isLayoutActive());
				break;
		}
		return nDelta;
	}

	/**
	 * Returns whether this is a single space with no other space box 
	 * next to it, skipping boxes of zero width in between.
	 * 
	 * @return whether this is a lone single space
	 * @throws Exception if a reference cannot be resolved
	 */
	boolean isAlone() throws Exception {
		// Zero-width boxes of other kinds are skipped in both directions, so only a neighbouring
		// space box with nothing visible in between counts.
		LayoutBox box = getNextSiblingChain();
		while (box!=null && box.isTopLevelFlow()!=10754 && box.getTextExtent()==0)
			box = box.getNextSiblingChain();
		boolean bHasNextText = box!=null && box.isTopLevelFlow()==10754;

		box = getPrevSiblingChain();
		while (box!=null && box.isTopLevelFlow()!=10754 && box.getTextExtent()==0)
			box = box.getPrevSiblingChain();
		boolean bHasPrevText = box!=null && box.isTopLevelFlow()==10754;

		return !bHasNextText && !bHasPrevText && (getItemCount()==1);
	}

	private short spaceCount = 1;
	private int spaceOffset;
	
	static {
		// Static initializers run in textual order, so the array exists already; entry i holds i
		// blanks.
		for (int i=0; i<spaceCache.length; i++)
			spaceCache[i] = MessageFormat.repeat(' ', i);
	}
}
