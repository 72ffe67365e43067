/*
 * Checks the simplifier rules that turn inline-block spans into blocks, based on layout results.
 * ElementSimplifierRule takes a function that gives each element's LayoutInfo, and it shares one
 * StyleCollector with SimplifierRuleHandler. The first test applies the rule and then the handler
 * to each span. The second applies only the rule and inspects the stored render-tree property
 * after one layout fails.
 */
package com.amazon.adapter.simplifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.rules.LayoutInfo;
import com.amazon.adapter.rules.LayoutInfo.LayoutType;
import com.amazon.adapter.rules.StyleCollector;
import com.amazon.adapter.rules.StyledPage;
import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SimplifierRulesTest {

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Each call wraps the index-th span anew, and the second test's lookups run on such fresh
     * wrappers.
     */
    private static HtmlElement element(Document page, int index) {
        return new HtmlElement(page.getElementsByTagName("span").item(index));
    }

    @Test
    void inlineBlocksLaidOutAsBlocksBecomeBlocks() throws Exception {
        Document page = parse("<p><span amzn-node-id='3' style='display: inline-block'>a</span>"
                + "<span style='display: inline-block'>b</span><span amzn-node-id='4'>c</span></p>");
        StyleCollector collector = new StyleCollector(new StyledPage("page.xhtml"));
        ElementSimplifierRule rule = new ElementSimplifierRule(e -> new LayoutInfo(LayoutType.BLOCK), collector);
        SimplifierRuleHandler handler = new SimplifierRuleHandler(rule, collector);

        // For each span the rule runs before the handler, in document order.
        for (int i = 0; i < 3; i++) {
            rule.apply(element(page, i));
            handler.apply(element(page, i));
        }

        // Only span 0 has both amzn-node-id and inline-block display, so only it becomes display:
        // block. Span 1 lacks the id and span 2 lacks inline-block, so both keep their style; an
        // absent attribute reads as empty.
        assertEquals("display: block;", ((Element) element(page, 0).getNode()).getAttribute("style"));
        assertEquals("display: inline-block", ((Element) element(page, 1).getNode()).getAttribute("style"));
        assertEquals("", ((Element) element(page, 2).getNode()).getAttribute("style"));
    }

    @Test
    void aFailingLayoutStopsItsElementTypeOnly() throws Exception {
        Document page = parse("<p><span amzn-node-id='1' style='display: inline-block'>a</span>"
                + "<span amzn-node-id='2' style='display: inline-block'>b</span><span amzn-node-id='3'>c</span></p>");
        StyleCollector collector = new StyleCollector(new StyledPage("page.xhtml"));
        // The layout function throws ConversionException for amzn-node-id 2 and returns INLINE for
        // every other span.
        ElementSimplifierRule rule = new ElementSimplifierRule(e -> {
            if ("2".equals(e.getAttributes().get("amzn-node-id"))) {
                throw new ConversionException(ErrorCode.YJ_ADAPTER_INFO_DEBUG);
            }
            return new LayoutInfo(LayoutType.INLINE);
        }, collector);

        rule.apply(element(page, 0));
        assertNotNull(rule.getRenderTreeProperty(element(page, 0)));
        rule.apply(element(page, 1));
        rule.apply(element(page, 2));

        // After span 1 fails, the result already stored for span 0, which shares its inline-block
        // display, is gone. Span 2, a plain span, still gets its property, and the failure did not
        // propagate out of apply.
        assertNull(rule.getRenderTreeProperty(element(page, 0)));
        assertNotNull(rule.getRenderTreeProperty(element(page, 2)));
    }
}
