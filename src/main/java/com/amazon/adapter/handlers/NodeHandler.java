package com.amazon.adapter.handlers;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;

/**
 * Told of each element of a page as the adapter walks it: on entering it, for its transform, and on
 * leaving it, entries and exits in matching pairs.
 */
public interface NodeHandler {
    void onEnterNode(HtmlElement node) throws ConversionException;

    void onExitNode(HtmlElement node) throws ConversionException;

    void handleTransform(HtmlElement node) throws ConversionException;
}
