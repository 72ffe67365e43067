// Stand-in for the maker's content-feature library: a feature version, major.minor
package com.amazon.yj.contentfeature;

public final class ContentFeatureVersion {
    private final int major;
    private final int minor;

    public ContentFeatureVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /** Negative, zero or positive as this version is older than, equal to or newer than the other. */
    public Integer compareWith(ContentFeatureVersion other) {
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
