package com.calnodor.layout;

/**
 * A series plotted against two axes: the first (category or X) axis and the second (value or Y)
 * axis.
 */
interface AxisSource
{
	Axis getFirstAxis();

	Axis getSecondAxis();

	// Other names the chart files use for the two axes.
	default Axis primary()
	{
		return getFirstAxis();
	}

	default Axis secondary()
	{
		return getSecondAxis();
	}

	default Axis getPrimaryFont()
	{
		return getFirstAxis();
	}

	default Axis getFallbackFont()
	{
		return getSecondAxis();
	}

	default Axis getStartSide()
	{
		return getFirstAxis();
	}

	default Axis getEndSide()
	{
		return getSecondAxis();
	}

	default Axis getCategoryAxis()
	{
		return getFirstAxis();
	}

	default Axis getValueAxis()
	{
		return getSecondAxis();
	}
}
