package com.calnodor.layout;

/** One path of a shape's custom geometry: its commands and points as stored. */
class PathInfo {
    private final byte[] commands;
    private final long[] points;

    PathInfo(byte[] commands, long[] points) {
        // The arrays are kept as given, so later changes to them show through the getters.
        this.commands = commands;
        this.points = points;
    }

    byte[] getCommands() {
        return commands;
    }

    long[] getPoints() {
        return points;
    }
}
