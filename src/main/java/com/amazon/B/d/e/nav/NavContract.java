package com.amazon.B.d.e.nav;

import com.amazon.B.d.entity.NamedContract;
import com.amazon.reader.document.entity.node2.NavType;

import java.util.List;

/**
 * A named group of navigation entries of one type (table of contents, landmarks...).
 */
public interface NavContract extends NamedContract {

    NavType getNavType();

    void setNavType(NavType aNavType);

    void addEntry(NavEntry aEntry);

    void removeEntry(NavEntry aEntry);

    List<NavEntry> getEntries();

    /**
     * Returns the same value as getNavType.
     */
    default NavType getNavigationType() {
        return getNavType();
    }

    /**
     * Returns the same list as getEntries.
     */
    default List<NavEntry> getNavEntries() {
        return getEntries();
    }
}
