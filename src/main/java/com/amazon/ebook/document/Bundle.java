/*
 * Reading-order contract: an ordered list of sections plus its navigation bundles, with getPaths
 * and getNavigationRoots as the names visitors use for getSections and getNavigationBundles.
 */
package com.amazon.ebook.document;

import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.entity.Referent;
import com.amazon.ebook.model.SectionContract;
import com.amazon.reader.visitor.Visitable;

import java.util.List;

/**
 * A reading order: the sections in order, and the navigation over them.
 */
public interface Bundle extends Visitable, Referent, com.amazon.B.d.entity.NamedContract {

    void insertSection(int aIndex, SectionContract aSection);

    void addSection(SectionContract aSection);

    void removeSection(SectionContract aSection);

    List<SectionContract> getSections();

    void addNavigationBundle(NavContract aNavigationBundle);

    void removeNavigationBundle(NavContract aNavigationBundle);

    List<NavContract> getNavigationBundles();

    /** The sections, as visitors walk them. */
    default List<? extends Path2> getPaths() {
        // Gives back the getSections list itself. This compiles because SectionContract is a
        // Path2, and the wildcard type keeps callers from adding sections through it.
        return getSections();
    }

    default List<NavContract> getNavigationRoots() {
        return getNavigationBundles();
    }
}
