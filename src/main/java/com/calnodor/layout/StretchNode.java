/*
 * Lays out one special character, such as a no-break space, a zero-width joiner or an em dash,
 * chosen by a symbol type code. getText maps the code to its string. getVerticalSpacing measures
 * the width, and any non-zero width is passed through the layout context's advance computation.
 * getTextExtent caches that width the first time it is asked for.
 */
package com.calnodor.layout;

class StretchNode extends LayoutBox {
	
	/**
	 * Creates a new object for the specified symbol type.
	 * 
	 * @param nSymbol the symbol type
	 * @throws Exception if a reference cannot be resolved
	 */
	StretchNode(int nSymbol) throws Exception {
		symbolType = nSymbol;
		// Type 11799 presets its text extent to 0 instead of a measured width.
		if (nSymbol==11799)
			setTextExtent(0);
	}
	
	@Override
	int isTopLevelFlow() {
		return symbolType;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getItemCount()
	 */
	@Override
	int getItemCount() {
		return 1;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getText()
	 */
	@Override
	String getText() throws Exception {
		return getHorizontalSpacing();
	}

	int computeWidth() throws Exception {
		// With a cached extent of 0 the width is the measured glyph plus both side margins;
		// otherwise getLeftMargin gives the width.
		return cachedTextExtent==0 ? getVerticalSpacing()+getLeftMargin2()+getRightMargin2() : getLeftMargin();
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getTextExtent()
	 */
	@Override
	int getTextExtent() throws Exception {
		if (Integer.MIN_VALUE==cachedTextExtent)
			cachedTextExtent = getVerticalSpacing();
		return cachedTextExtent;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#copy(com.calnodor.layout.LayoutBox)
	 */
	@Override
	LayoutBox copy(LayoutBox box) throws Exception {
		if (box==null)
			box = new StretchNode(isTopLevelFlow());
		return super.copy(box);
	}

	// the characters this symbol stands for
	private String getHorizontalSpacing() throws Exception {
		switch (isTopLevelFlow()) {
			case 9238	:return "-";
			case 9747	:return NodeConstants.NO_BREAK_SPACE;
			case 9752	:return "\u200c";
			case 9753	:return "\u200d";
			case 9754	:return "\u200e";
			case 9755	:return "\u200f";
			case 10768	:return "\u2003";
			case 10769	:return "\u2002";
			case 10770	:return "\u2005";
			case 10782	:return "\u3000";
			case 10783	:return "\u200a";
			case 11284	:return "\u2014";
			case 11285	:return "\u2013";
			case 11799	:return "-";
			default:
				// Any code outside this table makes getText throw, and so does the default width
				// measurement, which measures getText.
				throw new IllegalStateException("Invalid symbol type.");
		}
	}

	private int getVerticalSpacing() throws Exception {
		int nWidth;
		
		switch (isTopLevelFlow()) {
			case 9747		:nWidth = getLayoutContext().getFormat().measureText(NodeConstants.NO_BREAK_SPACE);	break;
			case 9752:
			case 9753:
			case 9754:
			case 9755:
			// Joiners, direction marks and the hair space take no width and skip the advance step.
			case 10783		:nWidth = 0;								break;
			case 10768		:nWidth = getLayoutContext().getFormat().measureText("\u2014");			break;
			case 10769		:nWidth = getLayoutContext().getFormat().measureText("\u2013");			break;
			case 10770:
				// A four-per-em space is a quarter of the em dash width: an em dash of 400 gives
				// 100 before the advance adjustment.
				nWidth = getLayoutContext().getFormat().measureText("\u2014")/4;			break;
			default			:nWidth = getLayoutContext().getFormat().measureText(getText());				break;
		}
		
		if(nWidth != 0){
			nWidth = getLayoutContext().computeAdvance(nWidth, 1, refreshRootNode());
		}
		return nWidth;
	}

	private boolean refreshRootNode () throws Exception{
		return getSection()!=null && getDocument().isLayoutActive() && hasTableContext();
	}

	private int symbolType;
}
