package com.amazon.ebook.document.entity;

import com.amazon.B.d.entity.VersionInfo;

/**
 * A version number pair.
 */
public interface Dimension extends VersionInfo {
}
