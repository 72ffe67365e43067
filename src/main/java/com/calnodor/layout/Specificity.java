package com.calnodor.layout;

/** The specificity of a selector: ids, classes (and attributes, pseudo-classes), types. */
class Specificity {
    private final int ids;
    private final int classes;
    private final int types;

    Specificity(int ids, int classes, int types) {
        this.ids = ids;
        this.classes = classes;
        this.types = types;
    }

    Specificity plus(Specificity other) {
        // Each count is summed on its own, with nothing carried from one level to the next.
        return new Specificity(ids + other.ids, classes + other.classes, types + other.types);
    }

    /** 1 when this one is higher, -1 when lower, 0 when equal. */
    int compareWith(Specificity other) {
        // Compared as ids, then classes, then types: (1,0,0) beats (0,12,0).
        int c = Integer.compare(ids, other.ids);
        if (c == 0) c = Integer.compare(classes, other.classes);
        if (c == 0) c = Integer.compare(types, other.types);
        return Integer.signum(c);
    }
}
