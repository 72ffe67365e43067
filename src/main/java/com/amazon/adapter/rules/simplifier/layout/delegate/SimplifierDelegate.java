package com.amazon.adapter.rules.simplifier.layout.delegate;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.rules.LayoutInfo;
import com.amazon.conversion.ConversionException;

/**
 * Works out how an element is laid out; null when it cannot tell.
 */
public interface SimplifierDelegate {
    /**
     * A null result means the layout is unknown, and callers must handle it.
     */
    LayoutInfo computeLayout(HtmlElement element) throws ConversionException;
}
