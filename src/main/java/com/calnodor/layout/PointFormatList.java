package com.calnodor.layout;

import java.util.HashMap;

/** The formats of a series' single points by index; a point without one gets a default format. */
class PointFormatList {
    private final HashMap<Integer, Bounds2> formats = new HashMap<Integer, Bounds2>();

    Bounds2 get(int index) {
        Bounds2 format = this.formats.get(Integer.valueOf(index));
        // A first get makes and stores the default, so has(index) is true afterwards.
        if (format == null) {
            format = new Bounds2(index);
            this.formats.put(Integer.valueOf(index), format);
        }
        return format;
    }

    boolean has(int index) {
        // Unlike get, adds nothing.
        return this.formats.containsKey(Integer.valueOf(index));
    }
}
