package com.calnodor.layout;

import app.stream.IntPair;
import app.stream.Rect;

/**
 * An algorithm to avoid overlapping images and columns.
 */
class Positioner
{
	/**
	 * Replaces the supplied fragment bounds with bounds that avoid overlap of
	 * the specified node.
	 * 
	 * @param attrs   the node to position
	 * @param base    the initial fragment position
	 */
	static Bounds3 place(FloaterBase attrs, Bounds3 base) throws Exception
	{
		long itf = attrs.getAlignedBounds();
		int start = IntPair.first(itf);
		int end = IntPair.second(itf);
		
		// Absolute non-left floats anchored with mode 2 use the column frame's insets as their
		// limits instead of the aligned bounds.
		if (attrs.isAbsolute()
			&& attrs.getParams().getAnchorMode() == 2 
			&& !attrs.isLeftFloat())
		{
			ColumnPart frame = (ColumnPart)attrs.getFirstNode()
				.findAncestorWithFlag(2);
			start = frame.getAscent() + frame.getLeftInset();
			end = frame.getLeadingExtent() - frame.getRightInset();
		}
		
		Bounds3 retVal = new Bounds3(base.toRect());
		boolean adjusted;
		
		// After each move the scan restarts, because the new spot may hit a float already passed.
		// The loop ends only when a full pass makes no move.
		do
		{
			adjusted = false;
			
			// Adjust position to prevent overlap of other floats.
			for (FloaterBase other: (Iterable<FloaterBase>)attrs.getFloatTarget())
			{
				Bounds3 rl;
				
				// Exclude objects without position.
				if (attrs == other || !other.hasPosition())
					continue;
				
				rl = other.getCurrentPosition();
				
				if (retVal.intersects(rl.toRect()))
				{
					if (isOrderedBefore(attrs, other))
						continue;
					
					retVal = adjust(attrs, base, retVal, rl, start, end);
					adjusted = true;
					break;
				}
			}
		}
		while (adjusted);
		
		// Only the offset is carried over, so the base keeps its own geometry. An unmoved result
		// returns the base object itself.
		if (!(retVal.getX() == base.getX() && retVal.getY() == base.getY()))
			retVal = base.translate(retVal.getX() - base.getX(), retVal.getY() - base.getY());
		else
			retVal = base;
		
		return retVal;
	}
	
	/**
	 * Moves the float being inserted beside or below an overlapping float.
	 * 
	 * @param attrs    the attributes of the float to insert
	 * @param base     the fragment-shape position that `attrs` initially requires
	 * @param initial  the source float shifted by the current overlap offset.
	 * @param other    another float's position.
	 * @param start    a minimum relative offset
	 * @param end      a maximum relative offset
	 */
	private static Bounds3 adjust(FloaterBase attrs,
		Bounds3 base, Bounds3 initial,
		Bounds3 other, int start, int end)
	{
		Rect mockLoc = Rect.EMPTY;
		boolean fallBelow;
		
		// Columns with alignment 3 try the left of the other float and check that they clear its x
		// from start. All others try its right edge and check against end.
		if (attrs.getKind() == 0x545B
			&& attrs.getParams().getHorizontalAlign() == 3)
		{
			fallBelow = start + base.getWidth() - attrs.getLeftMargin() < other.getX();
			
			// Insert to the left.
			if (fallBelow)
				mockLoc = new Rect(
					other.getX() - initial.getWidth(),
					initial.getY(), base.getWidth(),
					base.getHeight());
		}
		else
		{
			fallBelow = (other.getRight() + initial.getWidth() - attrs.getRightMargin()) < end;
			
			// Insert to the right.
			if (fallBelow)
				mockLoc = new Rect(
					other.getRight(),
					initial.getY(),
					base.getWidth(), base.getHeight());
		}
		
		// Insert below the other float.
		if (!fallBelow)
			mockLoc = new Rect(
				base.getX(), other.getBottom(),
				base.getWidth(), base.getHeight());
		
		return new Bounds3(mockLoc);
	}
	
	/**
	 * Determines if an `attrs` is ordered before `candidate` on the same side of the line.
	 * 
	 * @param attrs      the object to check
	 * @param candidate  an aligned float
	 * 
	 * @return true if `attrs` need not be moved away from `candidate`
	 */
	static boolean isOrderedBefore(FloaterBase attrs,
		FloaterBase candidate)
	{
		// A null on either side never forces a move.
		if (attrs == null || candidate == null)
			return true;
		
		ContentBox g = (ContentBox)attrs.getFirstNode()
			.findAncestorWithFlag(1024);
		
		if (g != null)
			return sameGroupOrder(attrs, g, candidate);
				
		return ((ContentBox)candidate.getFirstNode()
				.findAncestorWithFlag(1024) != null)
			? mustDefer(candidate, attrs)
				: attrs.getParams().allowsOverlap() && candidate.getParams().allowsOverlap();
	}
	
	/**
	 * Determines if an `attrs` is ordered before `candidate`.
	 * 
	 * @param attrs      the object to check
	 * @param g          the content box enclosing `attrs`
	 * @param candidate  an aligned float
	 * 
	 * @return true if `attrs` need not be moved away from `candidate`
	 */
	private static boolean sameGroupOrder(
		FloaterBase attrs, ContentBox g, FloaterBase candidate)
	{
		ContentBox cg = (ContentBox)candidate.getFirstNode()
			.findAncestorWithFlag(1024);
		
		if (cg == g)
			return attrs.getParams().allowsOverlap() && candidate.getParams().allowsOverlap();
		
		// A candidate in a different content box never forces a move.
		return (cg != null) ? true : mustDefer(attrs, candidate);
	}
	
	/**
	 * Whether `attrs` may stay in place with respect to `candidate`.
	 * 
	 * @param attrs       a floater to order
	 * @param candidate   another floater
	 * 
	 * @return true if `attrs` is not in flow, `candidate` allows overlap,
	 *         or `candidate` is a floated placeholder
	 */
	private static boolean mustDefer(FloaterBase attrs, FloaterBase candidate)
	{
		return !attrs.isInFlow()
			|| candidate.getParams().allowsOverlap() || isFloating(candidate);
	}
	
	/**
	 * Determines whether an `attrs` is a floated placeholder other than an image.
	 * 
	 * @param attrs   an object to query
	 * 
	 * @return true if `attrs` is a floated placeholder
	 */
	private static boolean isFloating(FloaterBase attrs)
	{
		// Images are excluded even when their placement is 2.
		return attrs.getKind() != 0x6404
			&& attrs.getParams().getPlacement() == 2;
	}
}
