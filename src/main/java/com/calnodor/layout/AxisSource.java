package com.calnodor.layout;

/**
 * Supplies a primary Axis and a fallback Axis.
 */
interface AxisSource
{
	Axis getPrimaryFont();

	Axis getFallbackFont();
}
