/*
 * Gathers the polylines of a drawable container into one list, in child order and depth first:
 * collect starts the list and collectInto walks the children, entering nested containers only when
 * deep is set.
 */
package com.calnodor.layout;

import app.stream.Container;
import app.stream.Drawable;
import app.stream.Polyline;
import java.util.ArrayList;

/** Collects the paths of a drawn group (with deep set, also those of nested groups). */
class PathCollector {
    private final AutoShape shape;

    PathCollector(AutoShape shape) {
        this.shape = shape;
    }

    ArrayList collect(Container group, boolean deep) {
        ArrayList result = new ArrayList();
        collectInto(group, deep, result);
        return result;
    }

    private static void collectInto(Container group, boolean deep, ArrayList result) {
        // A null group adds nothing, so collect then returns an empty list.
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getCount(); i++) {
            Drawable child = group.get(i);
            if (child instanceof Polyline) {
                result.add(child);
            } else if (deep && child instanceof Container) {
                collectInto((Container) child, true, result);
            }
        }
    }
}
