package com.calnodor.layout;

/**
 * A chart style entry (cs:dataPoint and the like): its font reference (the text of labels, here
 * called the fill spec as the renderer names it), its line reference and its shape (effect)
 * reference. Any of them may be null.
 */
class SeriesSpec
{
    /**
     * All three start null and the setters accept null, so each getter may return null at any
     * time.
     */
    private StyleRefSpec fillSpec;
    private StyleRefSpec lineSpec;
    private StyleRefSpec shapeSpec;

    StyleRefSpec getFillSpec()
    {
        return fillSpec;
    }

    void setFillSpec(StyleRefSpec value)
    {
        fillSpec = value;
    }

    StyleRefSpec getLineSpec()
    {
        return lineSpec;
    }

    void setLineSpec(StyleRefSpec value)
    {
        lineSpec = value;
    }

    StyleRefSpec getShapeSpec()
    {
        return shapeSpec;
    }

    void setShapeSpec(StyleRefSpec value)
    {
        shapeSpec = value;
    }
}
