// Stand-in for the maker's serializer mapping tables: container roles to the book SDK's role values.
package com.amazon.converter.serializer.mapping.cache;

import java.util.EnumMap;
import java.util.Map;

import com.amazon.converter.content.document.type.ContainerRole;
import com.amazon.kaf.sdk.SdkEnums;

public final class ContainerRoleCache {
    public static final Map<ContainerRole, SdkEnums.ContainerRole2Container> roles = new EnumMap<>(ContainerRole.class);

    private ContainerRoleCache() {
    }
}
