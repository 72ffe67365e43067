/* Stand-in for the maker's YJ feature library: the major and minor version of a content feature. */
package com.amazon.yj.feature;

public class FeatureVersion {
    private final int major;
    private final int minor;

    public FeatureVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
