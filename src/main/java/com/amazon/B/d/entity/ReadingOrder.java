/*
 * Holds a named, ordered list of sections and a list of navigation bundles, changed through
 * insert, add and remove calls and read back through unmodifiable views. acceptVisitors first
 * hands the visitors that accept this object to a RuleSetVisitor. It then calls visit on each
 * supplied visitor and collects the answers. Sections and bundles may be added more than once,
 * since neither add checks for duplicates.
 */
package com.amazon.B.d.entity;

import annotations.NotNull;
import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.model.SectionContract;
import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.ebook.model.exceptions.ChangeException;
import com.amazon.reader.visitor.RuleSetVisitor;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReadingOrder
extends NamedEntity
implements Bundle {

    private final List<SectionContract> sections;

    private final List<NavContract> navigationBundles;

    public ReadingOrder(final String aName) {

        super(aName);

        this.sections = new ArrayList<SectionContract>();
        this.navigationBundles = new ArrayList<NavContract>();
    }

    @Override
    public void insertSection(final int aIndex, @NotNull final SectionContract aSection) {

        if (aSection == null) throw new NullPointerException("aSection");

        // Valid indexes run from 0 to size inclusive, where size appends: with sections [a, b],
        // index 2 gives [a, b, x] and index 3 throws ChangeException.
        if (aIndex < 0 || aIndex > sections.size()) {

            throw new ChangeException("Adding section at invaliod index : " + aIndex);
        }

        sections.add(aIndex, aSection);
    }

    @Override
    public void addSection(@NotNull final SectionContract aSection) {

        if (aSection == null) throw new NullPointerException("aSection");
        sections.add(aSection);
    }

    @Override
    public void addNavigationBundle(@NotNull final NavContract aNavigationBundle) {

        if (aNavigationBundle == null) throw new NullPointerException("aNavigationBundle");

        navigationBundles.add(aNavigationBundle);
    }

    @Override
    public void removeNavigationBundle(@NotNull final NavContract aNavigationBundle) {

        if (aNavigationBundle == null) throw new NullPointerException("aNavigationBundle");

        // Removes the first equal bundle; a bundle that is absent is ignored without error.
        navigationBundles.remove(aNavigationBundle);
    }

    @Override
    public ContainerKind getKind() {

        return ContainerKind.READING_ORDER;
    }

    @Override
    public List<Boolean> acceptVisitors(@NotNull final List<Visitor> aVisitors, @NotNull final VisitorContext aVisitorContext) {

        if (aVisitors == null) throw new NullPointerException("aVisitors");
        if (aVisitorContext == null) throw new NullPointerException("aVisitorContext");

        // Holds one Boolean per entry of aVisitors, in the same order.
        final List<Boolean> result = new ArrayList<Boolean>(aVisitors.size());

        final List<Visitor> visitors = new ArrayList<Visitor>(aVisitors.size());

        for (final Visitor visitor : aVisitors) {

            // Only visitors whose accepts returns true are passed to the RuleSetVisitor.
            if (visitor.accepts(this)) visitors.add(visitor);
        }

        final RuleSetVisitor ruleSetVisitor = new RuleSetVisitor(this, aVisitorContext);
        ruleSetVisitor.visitAll(visitors);

        // This loop calls visit on every supplied visitor, and it runs after visitAll has
        // finished.
        for (final Visitor visitor : aVisitors) {

            result.add(visitor.visit(this));
        }

        return result;
    }

    @Override
    public void removeSection(@NotNull final SectionContract aSection) {

        if (aSection == null) throw new NullPointerException("aSection");

        // Unlike removeNavigationBundle, a section that is not present raises ChangeException with
        // its id; otherwise the first equal entry is removed.
        if (!sections.contains(aSection)) {

            throw new ChangeException("Cannot remove given section since it is not part of the Reading Order. Section ID : " + aSection.getId());
        }

        sections.remove(aSection);
    }
    @Override
    public List<SectionContract> getSections() {

        // An unmodifiable view, so it still reflects later changes made through this object.
        return Collections.unmodifiableList(sections);
    }
    @Override
    public List<NavContract> getNavigationBundles() {

        return Collections.unmodifiableList(navigationBundles);
    }
}
