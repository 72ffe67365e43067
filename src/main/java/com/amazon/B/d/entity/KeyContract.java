package com.amazon.B.d.entity;

/**
 * A key in a namespace, with the version it applies to.
 */
public interface KeyContract extends Referent {

    String getNamespace();

    String getKey();

    VersionInfo getVersionInfo();
}
