package com.calnodor.layout;

/**
 * How the colours of a gradient fill run: along a line (a:lin) or out from a path (a:path).
 */
abstract class GradientShade
{
}
