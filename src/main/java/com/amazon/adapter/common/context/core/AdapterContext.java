package com.amazon.adapter.common.context.core;

import com.amazon.adapter.common.conversion.context.AdapterOptions;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.html.source.ConversionSource;
import com.amazon.document.model.book.DocumentModel;
import com.amazon.ebook.document.BookDocument;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the adapter's checks and handlers share while they work on one book: its layout settings
 * and findings, its options and metadata, its files, and the page being converted.
 */
public class AdapterContext {
    /**
     * The config, metadata, resources, fonts, model and factory are made with the context and live
     * as long as it does.
     */
    private final AdapterConfig config = new AdapterConfig();
    private final AdapterOptions options;
    private final BookMetadata metadata = new BookMetadata();
    private final ResourceManager resourceManager = new ResourceManager();
    /**
     * A LinkedHashSet keeps fonts in first-added order and drops duplicates.
     */
    private final Set<String> fontResources = new LinkedHashSet<>();
    private final DocumentModel documentModel = new DocumentModel();
    private final ContentFactory contentFactory = new ContentFactory();
    /**
     * The resolver gets this context before the constructor body runs, so options is still null
     * when the resolver is built.
     */
    private final AnchorResolver anchorResolver = new AnchorResolver(this);
    /**
     * The source, conversion context and container id start null and are set by callers.
     */
    private ConversionSource source;
    private ConversionContext conversionContext;
    private String containerId;

    public AdapterContext(AdapterOptions options) {
        // Options are the only input given from outside at construction.
        this.options = options;
    }

    public AdapterConfig getConfig() {
        return config;
    }

    public AdapterOptions getOptions() {
        return options;
    }

    public BookMetadata getMetadata() {
        return metadata;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** The font files the book's style sheets use. */
    public Set<String> getFontResources() {
        return fontResources;
    }

    public DocumentModel getDocumentModel() {
        return documentModel;
    }

    public ContentFactory getContentFactory() {
        return contentFactory;
    }

    /** The page being converted. */
    public ConversionSource getSource() {
        return source;
    }

    public void setSource(ConversionSource source) {
        this.source = source;
    }

    /** The state of the adapter run this book is converted in. */
    public ConversionContext getConversionContext() {
        return conversionContext;
    }

    public void setConversionContext(ConversionContext conversionContext) {
        this.conversionContext = conversionContext;
    }

    /** The book being built. */
    public BookDocument getContainer() {
        // Needs setConversionContext to have been called first; with no context this throws a
        // NullPointerException.
        return conversionContext.getDocument();
    }

    /** The name of the reading order the book's content goes into. */
    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public AnchorResolver getAnchorResolver() {
        return anchorResolver;
    }
}
