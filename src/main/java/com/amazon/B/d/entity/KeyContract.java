package com.amazon.B.d.entity;

/**
 * A key in a namespace, with the version it applies to.
 */
public interface KeyContract extends Referent, com.amazon.ebook.document.entity.BookFeature {

    String getNamespace();

    String getKey();

    /**
     * The version this key applies to, as a major and a minor number.
     */
    VersionInfo getVersionInfo();
}
