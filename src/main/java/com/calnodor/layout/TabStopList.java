package com.calnodor.layout;

import java.util.ArrayList;

/** The tab stops of a paragraph (attribute 1140), in the order they were added. */
class TabStopList {
    private final ArrayList<TabBuilder> stops = new ArrayList<TabBuilder>();

    void add(TabBuilder stop) {
        this.stops.add(stop);
    }

    TabBuilder get(int index) {
        return this.stops.get(index);
    }

    int getCount() {
        return this.stops.size();
    }
}
