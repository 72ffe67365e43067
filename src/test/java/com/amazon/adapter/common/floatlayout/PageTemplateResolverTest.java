/*
 * Tests PageTemplateResolver.applyPageBleed on conditional blocks made from fresh containers. A
 * page with a negative margin on one edge only is refused with IllegalArgumentException. A page
 * without bleed has its child box wrapped in a fixed-layout container.
 */
package com.amazon.adapter.common.floatlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.adapter.common.conversion.context.AdapterOptions;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.book.model.NodeFactory;
import com.amazon.book.model.element.node.ContainerNode;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.reader.document.entity.node2.Layout;

import org.junit.jupiter.api.Test;

/** The bleed rule of page templates: on all edges of the page or on none. */
class PageTemplateResolverTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own context and
     * node factory.
     */
    private final ConversionContext context = new ConversionContext(".", new AdapterOptions());
    private final NodeFactory nodes = context.getDocument().getNodeFactory();

    @Test
    void refusesAPageWithBleedOnSomeEdgesOnly() {
        ContainerNode page = nodes.createContainer();
        page.addChild(nodes.createSection());
        Style style = nodes.createStyle("page");
        // Only the top margin is set to -100, which puts bleed on one edge out of four.
        style.getProperties().set(PropertyKey.USER_MARGIN_TOP_PERCENTAGE,
                context.getValueFactory().createDecimal(-100.0));
        page.setStyle(style);

        assertThrows(IllegalArgumentException.class,
                () -> PageTemplateResolver.applyPageBleed(nodes.createConditionalBlock(page), context));
    }

    @Test
    void wrapsABoxOfAPageWithoutBleedInAFixedLayoutContainer() {
        ContainerNode page = nodes.createContainer();
        ContainerNode box = nodes.createContainer();
        page.addChild(box);

        // With no bleed margins, the resolver puts one wrapper between the page and its box, and
        // the box becomes the wrapper's first child.
        PageTemplateResolver.applyPageBleed(nodes.createConditionalBlock(page), context);

        ContainerNode wrapper = (ContainerNode) page.getChildren().get(0);
        assertEquals(Layout.FIXED, wrapper.getLayout());
        assertSame(box, wrapper.getChildren().get(0));
    }
}
