/*
 * Runs the element simplifier on each HTML element, feeding it the layout info that
 * ElementSimplifierRule.apply saved earlier for the same node id. That rule must therefore have
 * processed the element first; otherwise the lookup yields null and the simplifier runs without
 * layout input. Any result the simplifier returns is applied back onto the element's DOM node.
 */
package com.amazon.adapter.simplifier;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.rules.ElementRuleHandler;
import com.amazon.adapter.rules.LayoutInfo;
import com.amazon.adapter.rules.StyleCollector;
import com.amazon.adapter.fragment.ElementSimplifier;
import com.amazon.adapter.fragment.SimplifierRequest;
import com.amazon.adapter.fragment.SimplifierResult;
import com.amazon.conversion.ConversionException;

/**
 * This is custom rule handler that applies the element
 * simplifier class to html elements.
 */
public class SimplifierRuleHandler implements ElementRuleHandler {

    private final ElementSimplifierRule simplifier;
    private final StyleCollector collector;

    public SimplifierRuleHandler(ElementSimplifierRule simplifier, StyleCollector collector) {
        this.collector = collector;
        this.simplifier = simplifier;
    }

    @Override
    public void apply(HtmlElement element) throws ConversionException {

        // Null when the element lacks an amzn-node-id, its element type was marked finished after
        // a simplifier failure, or no layout was stored for it.
        LayoutInfo inputLayout = this.simplifier.getRenderTreeProperty(element);
        SimplifierResult result = ElementSimplifier.simplify(new SimplifierRequest(element.getNode(), inputLayout, this.collector));

        // A null result leaves the node unchanged.
        if (result == null) {
            return;
        }

        result.applyTo(element.getNode());
    }

    @Override
    public void onEnter(HtmlElement element) throws ConversionException {
    }

    @Override
    public void onExit(HtmlElement element) throws ConversionException {
    }

}
