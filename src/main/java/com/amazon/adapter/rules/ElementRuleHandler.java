package com.amazon.adapter.rules;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;

/**
 * A rule applied to each element of a page as the adapter walks it; onEnter and onExit come in
 * matching pairs around the element's children.
 */
public interface ElementRuleHandler {
    void apply(HtmlElement element) throws ConversionException;

    /**
     * Each onEnter on an element is matched by one onExit on it after its children, so state
     * pushed here must be popped there.
     */
    void onEnter(HtmlElement element) throws ConversionException;

    void onExit(HtmlElement element) throws ConversionException;
}
