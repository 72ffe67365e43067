/*
 * Adds annotations to the math story line built for an HTML element; MathTreeBuilder calls it
 * while building.
 */
package com.amazon.adapter.common.mathml.svg;

import com.amazon.content.document.book.ValueFactory;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;

public interface MathAnnotator {

    void annotate(HtmlElement element, ValueFactory valueFactory, StoryLineContract resource);
}
