package com.calnodor.layout;

/**
 * The style of text effects, which refer to no style matrix entry.
 */
class ColorMapRef extends DataSource
{
}
