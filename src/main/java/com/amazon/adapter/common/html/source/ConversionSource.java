package com.amazon.adapter.common.html.source;

import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.page.PageContent;

/**
 * The page being converted, with the context of the conversion.
 */
public class ConversionSource {
    private final AdapterContext context;
    private final PageContent pageContent;

    public ConversionSource(AdapterContext context, PageContent pageContent) {
        this.context = context;
        this.pageContent = pageContent;
    }

    public AdapterContext getContext() {
        return context;
    }

    public PageContent getPageContent() {
        return pageContent;
    }

    /** The path of the page's file. */
    public String getPath() {
        // Reads the path from the page content each time, so the page content must not be null.
        return pageContent.getPath();
    }
}
