package com.calnodor.layout;

/**
 * Exposes the Fill of the implementing object.
 */
interface FillHolder
{
	Fill getFill();
}
