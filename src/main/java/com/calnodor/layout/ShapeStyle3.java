package com.calnodor.layout;

/**
 * The up/down bars of a line or stock chart group (c:upDownBars), style slot 26 of the group.
 */
class ShapeStyle3
{
}
