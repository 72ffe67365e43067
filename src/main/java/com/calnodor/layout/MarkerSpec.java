package com.calnodor.layout;

/** The marker of a line, scatter or radar series (c:marker): its symbol, size in points and shape properties. */
class MarkerSpec {
    private String symbol = "auto";
    /**
     * Five points unless set.
     */
    private int size = 5;
    private final SeriesStyle format = new SeriesStyle();

    /** The symbol name (none, square, circle, diamond, triangle...; auto by default). */
    String getSymbol() {
        return this.symbol;
    }

    void setSymbol(String value) {
        this.symbol = value;
    }

    /**
     * Only the exact name none hides the marker. Both auto and null count as visible.
     */
    boolean isVisible() {
        return !"none".equals(this.symbol);
    }

    int getSize() {
        return this.size;
    }

    void setSize(int value) {
        this.size = value;
    }

    SeriesStyle getFormat() {
        return this.format;
    }

    /**
     * Zero until the series is laid out.
     */
    private long location;

    /** Where the marker was drawn (its centre), set when the series is laid out. */
    long getLocation() {
        return this.location;
    }

    void setLocation(long value) {
        this.location = value;
    }
}
