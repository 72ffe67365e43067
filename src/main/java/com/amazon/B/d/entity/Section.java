/*
 * Holds a named section with its property set and a list of page templates. It runs visitors over
 * itself the same way a reading order does, but through a StrategyVisitor.
 */
package com.amazon.B.d.entity;

import annotations.NotNull;
import com.amazon.ebook.model.SectionContract;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.document.value.Properties;
import com.amazon.reader.visitor.StrategyVisitor;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Section
extends NamedEntity
implements SectionContract {

    private final Properties yjProperties;

    private final String id;

    private final List<ConditionalNode> pageTemplates;

    public Section(final String aName, @NotNull final Properties aYJProperties) {

        super(aName);

        // The property set is required here; the name is checked by the superclass.
        if (aYJProperties == null) throw new NullPointerException("aYJProperties");

        // The id is the same string as the name, so getName returns the constructor argument.
        this.id = aName;
        this.yjProperties = aYJProperties;
        // Templates may repeat, since addPageTemplate does not check for duplicates.
        this.pageTemplates = new ArrayList<ConditionalNode>();
    }

    @Override
    public List<Boolean> acceptVisitors(@NotNull final List<Visitor> aVisitors, @NotNull final VisitorContext aVisitorContext) {

        if (aVisitors == null) throw new NullPointerException("aVisitors");
        if (aVisitorContext == null) throw new NullPointerException("aVisitorContext");

        final List<Boolean> result = new ArrayList<Boolean>(aVisitors.size());

        final List<Visitor> visitors = new ArrayList<Visitor>(aVisitors.size());

        for (final Visitor visitor : aVisitors) {

            // Only accepting visitors go to the StrategyVisitor. The later loop calls visit on
            // every supplied visitor, giving one result per entry, in order.
            if (visitor.accepts(this)) visitors.add(visitor);
        }

        final StrategyVisitor strategyVisitor = new StrategyVisitor(this, aVisitorContext);
        strategyVisitor.visitAll(visitors);

        for (final Visitor visitor : aVisitors) {

            result.add(visitor.visit(this));
        }

        return result;
    }

    @Override
    public void addPageTemplate(@NotNull final ConditionalNode aPageTemplate) {

        if (aPageTemplate == null) throw new NullPointerException("aPageTemplate");
        pageTemplates.add(aPageTemplate);
    }

    @Override
    public List<ConditionalNode> getPageTemplates() {

        // Unmodifiable view that reflects later adds and removes.
        return Collections.unmodifiableList(pageTemplates);
    }
    @Override
    public String getName() {

        return id;
    }
    @Override
    public Properties getYjProperties() {

        return yjProperties;
    }
    @Override
    public ContainerKind getKind() {

        return ContainerKind.SECTION;
    }
    @Override
    public void removePageTemplate(@NotNull final ConditionalNode aPageTemplate) {

        if (aPageTemplate == null) throw new NullPointerException("aPageTemplate");
        // Removes the first equal template; an absent one is ignored.
        pageTemplates.remove(aPageTemplate);
    }
}
