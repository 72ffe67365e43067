package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The cached points behind a chart data reference (a number or string cache), with the number
 * format their labels use. Points are kept in the order they were read; a later point with the
 * same index stands for that index.
 */
class PointSource {
    private final String format;
    private final boolean generated;
    private final ArrayList<DataPoint> entries = new ArrayList<>();

    PointSource(String format, boolean generated) {
        this.format = format;
        this.generated = generated;
    }

    String getFormat() {
        return format;
    }

    /** Whether the points were made up (1, 2, 3...) rather than read from the chart part. */
    boolean isGenerated() {
        return generated;
    }

    ArrayList<DataPoint> getEntries() {
        return entries;
    }

    /** 2 for points made up (generated), which take their values from an axis (bind); 0 for points read from the part. */
    int getKind() {
        return generated ? 2 : 0;
    }

    /** Makes the points up from the axis scale: one per major point, numbered from 1 on a category axis. */
    void bind(AxisScale range, boolean category) {
        // Replaces any points held, whether read or made up earlier.
        entries.clear();
        for (DataPoint p : range.getMajorPoints()) {
            // On a category axis the value is index + 1, so index 0 reads 1; otherwise the axis
            // value. Index and text are kept.
            entries.add(new DataPoint(p.getCategoryIndex(), category ? p.getCategoryIndex() + 1 : p.getValue(), p.getText()));
        }
    }

    /** The last point read for the index, or null for a gap. */
    DataPoint get(int index) {
        // Searched from the end so that, among points sharing an index, the later one wins.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).getCategoryIndex() == index) {
                return entries.get(i);
            }
        }
        return null;
    }

    /** The number of point slots: one past the highest index. */
    int size() {
        // Gaps count: indices 0 and 4 give 5; no points give 0.
        int size = 0;
        for (DataPoint point : entries) {
            size = Math.max(size, point.getCategoryIndex() + 1);
        }
        return size;
    }
}
