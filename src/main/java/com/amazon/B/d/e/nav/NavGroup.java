/*
 * Named group of navigation entries tagged with a NavType that may change but never becomes null.
 * Entries keep insertion order and may repeat; callers read them through a read-only view and
 * change them only with addEntry and removeEntry.
 */
package com.amazon.B.d.e.nav;

import com.amazon.B.d.entity.NamedEntity;
import com.amazon.reader.document.entity.node2.NavType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NavGroup
        extends NamedEntity
        implements NavContract
{
    private NavType navType;
    /**
     * Final and created once in the constructor; only addEntry and removeEntry modify it.
     */
    private final List<NavEntry> entries;

    public NavGroup(String aGroupName, @lombok.NonNull NavType aNavType)
    {
        super(aGroupName);
        // The name goes to the superclass first, since Java requires super before other
        // statements; the type is validated after.
        if (aNavType == null) {
            throw new NullPointerException("aNavType");
        }
        navType = aNavType;
        entries = new ArrayList();
    }

    @Override
    public NavType getNavType()
    {
        return navType;
    }

    @Override
    public void setNavType(@lombok.NonNull NavType aNavType)
    {
        if (aNavType == null) {
            throw new NullPointerException("aNavType");
        }
        navType = aNavType;
    }

    @Override
    public void addEntry(@lombok.NonNull NavEntry aEntry)
    {
        if (aEntry == null) {
            throw new NullPointerException("aEntry");
        }
        entries.add(aEntry);
    }

    @Override
    public List<NavEntry> getEntries()
    {
        // A view, not a snapshot: later adds and removes show through it, and changing it directly
        // throws UnsupportedOperationException.
        return Collections.unmodifiableList(entries);
    }

    @Override
    public void removeEntry(@lombok.NonNull NavEntry aEntry)
    {
        if (aEntry == null) {
            throw new NullPointerException("aEntry");
        }
        // Removes only the first entry equal to aEntry; if none matches, nothing changes.
        entries.remove(aEntry);
    }
}
