package com.calnodor.layout;

/**
 * The holder of a fill resolved outside any shape (text effects): it holds no fill of its own,
 * so a group fill resolves to nothing. The style index chooses the style matrix entry.
 */
class ColorSchemeRef implements FillHolder
{
    /**
     * Kept to choose the style matrix entry; getFill does not read it.
     */
    private final int styleIndex;

    ColorSchemeRef(int styleIndex)
    {
        this.styleIndex = styleIndex;
    }

    @Override
    public Fill getFill()
    {
        return null;
    }
}
