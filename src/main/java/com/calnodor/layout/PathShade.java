package com.calnodor.layout;

/**
 * A gradient that runs out from a path (a:path): the path's kind (0 shape, 1 circle, 2 rect) and
 * the focus rectangle the colours start from (a:fillToRect).
 */
class PathShade extends GradientShade
{
    private final int pathType;
    private final RelativeRect fillToRect;

    PathShade(int pathType, RelativeRect fillToRect)
    {
        // Kept as given; nothing limits it to 0, 1 or 2.
        this.pathType = pathType;
        // A null rect becomes a new RelativeRect, so getFillToRect never returns null.
        this.fillToRect = fillToRect != null ? fillToRect : new RelativeRect();
    }

    int getPathType()
    {
        return pathType;
    }

    RelativeRect getFillToRect()
    {
        return fillToRect;
    }
}
