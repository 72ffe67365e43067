package com.calnodor.layout;

/** The sheet of a page: its size (packed width/height in points), resolution and notes separator. */
class PageBox {
    private final long size;
    private final int dpi;
    private Object separator;

    PageBox(long size, int dpi) {
        // Width and height arrive packed into one long. This class never unpacks them.
        this.size = size;
        this.dpi = dpi;
    }

    long getSize() {
        return size;
    }

    int getDpi() {
        return dpi;
    }

    /** The notes separator of the page, null when none. */
    Object getSeparator() {
        return separator;
    }

    void setSeparator(Object separator) {
        // Null clears the separator.
        this.separator = separator;
    }
}
