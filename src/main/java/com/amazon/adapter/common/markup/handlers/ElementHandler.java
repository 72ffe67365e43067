package com.amazon.adapter.common.markup.handlers;

import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.pdfbacked.checks.ResourceUtils;
import com.amazon.conversion.ConversionException;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.style.cache.resource.key.ResourceKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts one HTML element into book containers. A handler builds its content, styles it
 * (process), checks it (validate) and finishes; the containers it makes for its parent are kept
 * in {@link #indexMap} with their index among the parent's children.
 */
public abstract class ElementHandler {
    protected final HtmlElement element;
    protected final HandlerFactory factory;
    protected final HandlerContext context;
    /**
     * Insertion-ordered, so iteration follows the order children were attached.
     */
    protected final Map<StoryLineContract, Integer> indexMap = new LinkedHashMap<>();
    /** The element's style, set by {@link #resolveStyle()}. */
    protected Style style;

    protected ElementHandler(HtmlElement element, HandlerFactory parentFactory, HandlerContext parentContext) {
        this.element = element;
        this.factory = parentFactory;
        this.context = parentContext;
    }

    protected HandlerOptions options() {
        // Read from the parent's factory on each call.
        return factory.getOptions();
    }

    /** The key of the element's style: its tag and its styles, so that alike elements share one. */
    protected ResourceKey getCacheKey() {
        // The TreeMap sorts the styles, so the same styles in any order give one key, e.g.
        // "p{color=red, margin=0}".
        return new ResourceKey(element.getTagName() + new TreeMap<>(element.getStyles()));
    }

    protected void buildContent() throws ConversionException {
    }

    public void process() throws ConversionException {
    }

    public void validate() throws ConversionException {
    }

    public void onFinish() throws ConversionException {
    }

    /**
     * Makes the element's style from its CSS (see {@link ResourceUtils#applyCss}); alike styles
     * are shared through the book's style cache.
     */
    protected void resolveStyle() {
        Style created = options().getBookFactory().createStyle(getCacheKey().toString());
        ResourceUtils.applyCss(element.getStyles(), created.getProperties(), context.getDocument().getValueFactory());
        // The cache may return an earlier, equal style instead of the one just made; only the
        // returned one is kept.
        style = options().getStyleCache().internStyle(created);
    }
}
