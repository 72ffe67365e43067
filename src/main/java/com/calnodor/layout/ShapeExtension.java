package com.calnodor.layout;

/**
 * The band formats of a surface chart group (c:bandFmts), style slot 34 of the group.
 */
class ShapeExtension
{
}
