package com.amazon.B.d.entity;

/**
 * A version: a major and a minor number.
 */
public interface VersionInfo {

    /**
     * The major number; getMinor gives the minor one.
     */
    int getMajor();

    int getMinor();
}
