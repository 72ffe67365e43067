package com.calnodor.layout;

import java.util.ArrayList;

/** The drawable pieces one shape path was split into. */
class PathGroup {
    private final ArrayList paths = new ArrayList();

    void add(Object path) {
        paths.add(path);
    }

    ArrayList getPaths() {
        // The live list; changes made through it change the group.
        return paths;
    }
}
