package com.calnodor.layout;

/**
 * A data reference of a chart series (categories, values, x or y values, error amounts): the
 * point cache it was read with, and whether it holds categories.
 */
class DataLink {
    private PointSource source;
    private boolean category;

    DataLink(boolean category) {
        this.category = category;
    }

    /** Sets the point cache; a later cache replaces an earlier one. */
    void add(PointSource source) {
        this.source = source;
    }

    PointSource getSource() {
        return source;
    }

    boolean isCategory() {
        return category;
    }

    boolean isGenerated() {
        // No cache at all counts as generated.
        return source == null || source.isGenerated();
    }

    /** The point at the index, or null for a gap or when there is no cache. */
    DataPoint get(int index) {
        return source == null ? null : source.get(index);
    }

    DataPoint getPoint(int index) {
        return get(index);
    }

    int size() {
        return source == null ? 0 : source.size();
    }

    String getFormat() {
        return source == null ? null : source.getFormat();
    }

    java.util.ArrayList<DataPoint> getEntries() {
        // Needs a cache: unlike the other getters, this one does not check for a null source.
        return source.getEntries();
    }

    /** The points of the cache, without gaps, in index order. */
    DataPoint[] getPoints() {
        java.util.ArrayList<DataPoint> points = new java.util.ArrayList<DataPoint>();
        // Gaps are dropped, so array positions are not point indices: points at 0 and 2 give a
        // two-entry array.
        for (int i = 0; i < size(); i++) {
            DataPoint p = get(i);
            if (p != null) {
                points.add(p);
            }
        }
        return points.toArray(new DataPoint[0]);
    }
}
