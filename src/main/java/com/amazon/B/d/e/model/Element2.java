package com.amazon.B.d.e.model;

import com.amazon.B.d.entity.BaseEntity;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;
import com.amazon.document.value.TrackedContent;
import com.amazon.document.value.TrackedContentImpl;
import com.amazon.ebook.document.entity.style.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of every container: its properties and the page templates laid over it. A container of
 * this class holds no content.
 */
public abstract class Element2 extends BaseEntity implements Container {

    /**
     * Activators in the order they were attached; nothing here removes them.
     */
    protected final List<com.amazon.sdk.model.entity.node.Activator> activators =
            new ArrayList<com.amazon.sdk.model.entity.node.Activator>();

    /** Attaches an activator that the element starts. */
    public void addActivator(com.amazon.sdk.model.entity.node.Activator activator) {
        activators.add(activator);
    }


    /**
     * Created per element; getProperties and its aliases always return this same map.
     */
    private final Properties properties = new PropertyMap();

    private final List<ConditionalNode> pageTemplates = new ArrayList<ConditionalNode>();

    private Style style;

    private TrackedContent changeLog;

    private Long position;

    @Override
    public ContentKind getContentKind() {
        // Always EMPTY here; BaseItem overrides it with the kind it tracks.
        return ContentKind.EMPTY;
    }

    @Override
    public List<Container> getFilters() {
        // An immutable empty list, so adding through it throws.
        return Collections.emptyList();
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public void setStyle(Style aStyle) {
        style = aStyle;
    }

    public void addPageTemplate(ConditionalNode aPageTemplate) {
        pageTemplates.add(aPageTemplate);
    }

    /** The page template added last, or null when there is none. */
    public ConditionalNode getPageTemplate() {
        // Earlier templates stay listed in getPageTemplates; only the last one added is returned
        // here.
        return pageTemplates.isEmpty() ? null : pageTemplates.get(pageTemplates.size() - 1);
    }

    public List<ConditionalNode> getPageTemplates() {
        return Collections.unmodifiableList(pageTemplates);
    }

    @Override
    public TrackedContent getChangeLog() {
        // Created on first request; every later call returns the same log.
        if (changeLog == null) {
            changeLog = new TrackedContentImpl();
        }
        return changeLog;
    }

    /** Sets the position of the element in the book, null when unknown. */
    public void setPosition(Long aPosition) {
        position = aPosition;
    }
}
