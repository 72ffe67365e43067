package com.calnodor.layout;

import app.stream.Result;
import app.stream.ResultValue;

/**
 * Pulls a fill from the node's parent.
 */
class ParentResolverNode extends Fill {
	
	@Override
	Result resolveFill(SeriesFormatter h) throws Exception {
		// A node without a parent fill resolves to an empty result instead of throwing.
		Fill parentFill = h.getNode().getParentFill();
		if (parentFill == null)
			return Result.empty();
		return parentFill.resolveFill(h);
	}
	
	@Override
	Fill duplicate() {
		return new ParentResolverNode();
	}
	
	/**
	 * With no state, every instance hashes alike.
	 */
	@Override
	public int hashCode() { return this.getFillType(); }
	
	/**
	 * Retrieves the color from the parent's fill.
	 * @param h The object representing the series being formatted.
	 * @return The fill color of the element.
	 */
	@Override
	ResultValue computeColor(SeriesFormatter h)
		throws Exception {
		Fill parentFill = h.getNode().getParentFill();
		if (parentFill == null)
			return ResultValue.EMPTY;
		return parentFill.computeColor(h);
	}
	
	/**
	 * Gets type of element this formatting applies to.
	 * @return Fill type.
	 */
	@Override
	int getFillType() { return 2; }
}
