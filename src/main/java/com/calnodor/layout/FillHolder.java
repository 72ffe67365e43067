package com.calnodor.layout;

/**
 * Exposes the Fill of the implementing object.
 */
interface FillHolder
{
	Fill getFill();

	/** The fill that paints: a group fill (grpFill) paints with the enclosing group's fill. */
	default Fill getEffectiveFill()
	{
		return getFill() instanceof ParentResolverNode ? getParentFill() : getFill();
	}

	/** The fill of the enclosing group, which a group fill (grpFill) paints with; null when there is none. */
	default Fill getParentFill()
	{
		return null;
	}
}
