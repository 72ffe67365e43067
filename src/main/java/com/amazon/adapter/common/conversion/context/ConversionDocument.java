package com.amazon.adapter.common.conversion.context;

import com.amazon.adapter.common.ids.registry.IdRegistry;
import com.amazon.book.model.NodeFactory;
import com.amazon.ebook.document.BookDocument;
import com.amazon.style.cache.DocumentStyleCache;

/**
 * The book model an adapter run builds, with the services its handlers share: the registry of
 * source ids, the factory of page nodes, the book's shared styles and the run's options.
 */
public class ConversionDocument extends BookDocument {
    private final AdapterOptions options;
    private final IdRegistry idRegistry = new IdRegistry();
    /**
     * Field initializers run after the BookDocument constructor, so getFactory() is ready, but
     * before the body below, so options is still null here.
     */
    private final NodeFactory nodeFactory = new NodeFactory(getFactory());
    /**
     * The cache gets this document before options is assigned; it must not read the options while
     * being built.
     */
    private final DocumentStyleCache styleRegistry = new DocumentStyleCache(this);
    private String includeSource;

    public ConversionDocument(AdapterOptions options) {
        this.options = options;
    }

    public AdapterOptions getOptions() {
        return options;
    }

    public IdRegistry getIdRegistry() {
        return idRegistry;
    }

    public NodeFactory getNodeFactory() {
        return nodeFactory;
    }

    /** The book's shared styles: {@code internStyle(style)} gives the style the book holds for it. */
    public DocumentStyleCache getStyleRegistry() {
        return styleRegistry;
    }

    /** The name of the layout that page templates include, when includes are enabled. */
    public String getIncludeSource() {
        // Null until set.
        return includeSource;
    }

    public void setIncludeSource(String includeSource) {
        this.includeSource = includeSource;
    }
}
