package com.calnodor.layout;

import java.util.ArrayList;

/** The tab stops of a paragraph (attribute 1140), in the order they were added. */
class TabStopList {
    private final ArrayList<TabBuilder> stops = new ArrayList<TabBuilder>();

    void add(TabBuilder stop) {
        // Duplicates and out-of-order positions are kept as they are added.
        this.stops.add(stop);
    }

    /** Adds a stop at a position in points (kept in twips, as TabBuilder holds it). */
    void add(float position, int alignment, int leader) {
        // Points become twips at 20 per point, rounded: 36.5 pt gives 730.
        add(new TabBuilder(Math.round(position * 20), alignment, leader));
    }

    TabBuilder get(int index) {
        return this.stops.get(index);
    }

    int getCount() {
        return this.stops.size();
    }
}
