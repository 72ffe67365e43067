/*
 * Immutable key made of a key string, a namespace and version info, all required to be non-null,
 * whose kind is always a book feature.
 */
package com.amazon.B.d.entity;

import annotations.NotNull;
import com.amazon.B.d.e.node2.ContainerKind;

public final class NamespacedKey
extends BaseEntity
implements KeyContract {

    private final String key;

    private final String namespace;

    private final VersionInfo versionInfo;

    public NamespacedKey(@NotNull final String aKey,
            @NotNull final String aNamespace,
            @NotNull final VersionInfo aVersionInfo) {

        // The checks run before any field is set; the superclass constructor still runs first,
        // implicitly.
        if (aKey == null) throw new NullPointerException("aKey");
        if (aNamespace == null) throw new NullPointerException("aNamespace");
        if (aVersionInfo == null) throw new NullPointerException("aVersionInfo");

        this.key = aKey;
        this.namespace = aNamespace;
        this.versionInfo = aVersionInfo;
    }

    @Override
    public String getNamespace() {

        return namespace;
    }
    @Override
    public String getKey() {

        return key;
    }
    @Override
    public VersionInfo getVersionInfo() {

        return versionInfo;
    }
    @Override
    public ContainerKind getKind() {

        // The kind is constant whatever the key or namespace values are.
        return ContainerKind.BOOK_FEATURE;
    }
}
