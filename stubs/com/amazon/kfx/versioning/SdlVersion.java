// Stand-in for the maker's SDL (schema definition) library: a package version, ordered by major then minor
package com.amazon.kfx.versioning;

public final class SdlVersion implements Comparable<SdlVersion> {
    private final int major;
    private final int minor;

    public SdlVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public int compareTo(SdlVersion o) {
        return major != o.major ? Integer.compare(major, o.major) : Integer.compare(minor, o.minor);
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
