package com.calnodor.layout;

/**
 * The borders of a table row or a paragraph by border type (0 bottom, 1 left, 2 right, 3 top,
 * 4 between/inside horizontal, 5 inside vertical for rows, bar for paragraphs), kept on its
 * attributes: rows 4070/4060/4080/4050/4090/4100, paragraphs 1370/1360/1380/1350/1390/1400.
 * A border that is not set directly is made the owner's own on first access (a copy of the
 * inherited one, else an empty border), so changes to it are the owner's.
 */
class EdgeSet {
    private static final int[] ROW_KEYS = {4070, 4060, 4080, 4050, 4090, 4100};
    private static final int[] PARAGRAPH_KEYS = {1370, 1360, 1380, 1350, 1390, 1400};
    private final AttributeBag attributes;
    private final Formattable paragraph;
    private final int[] keys;

    EdgeSet(AttributeBag attributes) {
        this(attributes, ROW_KEYS);
    }

    /** A cell's borders by border type (bottom, left, right, top; cells have no inside borders). */
    static final int[] CELL_KEYS = {3130, 3120, 3140, 3110, 3130, 3120};

    EdgeSet(AttributeBag attributes, int[] keys) {
        this.attributes = attributes;
        this.paragraph = null;
        this.keys = keys;
    }

    EdgeSet(Formattable paragraph) {
        this.attributes = null;
        this.paragraph = paragraph;
        this.keys = PARAGRAPH_KEYS;
    }

    Edge get(int borderType) {
        // borderType must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
        int key = this.keys[borderType];
        if (this.attributes != null) {
            // A set backed by attributes makes a new empty border on first access and does not
            // look for an inherited one.
            Edge edge = (Edge) this.attributes.get(key);
            if (edge == null) {
                edge = new Edge();
                this.attributes.set(key, edge);
            }
            return edge;
        }
        Edge edge = (Edge) this.paragraph.getDirectRunAttribute(key);
        if (edge == null) {
            Object inherited;
            try {
                // A failing lookup of the inherited value is rethrown unchecked, so get needs no
                // throws clause.
                inherited = this.paragraph.getInheritedRunAttribute(key);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Copied, not shared, so edits change only this paragraph; stored as a direct
            // attribute, so the next get returns the same border.
            edge = inherited instanceof Edge ? ((Edge) inherited).copy() : new Edge();
            this.paragraph.setRunAttribute(key, edge);
        }
        return edge;
    }

    /** Same as get. */
    Edge getBorder(int borderType) {
        return get(borderType);
    }

    Edge getBottom() {
        return get(0);
    }

    Edge getLeft() {
        return get(1);
    }

    Edge getRight() {
        return get(2);
    }

    Edge getTop() {
        return get(3);
    }

    Edge getBetween() {
        return get(4);
    }
}
