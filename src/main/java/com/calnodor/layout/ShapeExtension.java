package com.calnodor.layout;

/**
 * The band formats of a surface chart group (c:bandFmts), style slot 34 of the group.
 */
class ShapeExtension
{
    /**
     * A TreeMap keeps band indices in order; put replaces a band's earlier style.
     */
    private final java.util.TreeMap<Integer, SeriesStyle> bands = new java.util.TreeMap<Integer, SeriesStyle>();

    /** The shape properties of the band of the index, null when the band has none. */
    SeriesStyle get(int index)
    {
        return bands.get(Integer.valueOf(index));
    }

    void put(int index, SeriesStyle style)
    {
        bands.put(Integer.valueOf(index), style);
    }
}
