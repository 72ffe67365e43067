/*
 * Builds a conversion context by hand, with one source page, an image resource, an output section,
 * an anchor and an element id. It then writes a one-entry range template file and runs
 * PageTemplateBuilder. The single conditional block that results is checked for its two page
 * children, the balancing bleed margins of page, wrapper and section node, and the LESS_THAN end
 * condition on the range.
 */
package com.amazon.adapter.common.floatlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element2;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.model.PageTemplate;
import com.amazon.B.d.e.model.SectionNode;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.entity.Section;
import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.conversion.context.AdapterOptions;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.html.source.ConversionSource;
import com.amazon.adapter.common.page.PageContent;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.book.model.NodeFactory;
import com.amazon.book.model.element.ConditionalBlock;
import com.amazon.book.model.element.node.ContainerNode;
import com.amazon.document.value.MeasureValue;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;
import com.amazon.ebook.document.binding.Operation;
import com.amazon.ebook.document.binding.Operator;
import com.amazon.reader.document.entity.node2.ResourceFormat;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** A range page template from its file: its page, the floated page element and its end condition. */
class PageTemplateBuilderTest {

    @Test
    void buildsARangeTemplateBeforeTheRangeEnd(@TempDir Path dir) throws Exception {
        AdapterOptions options = new AdapterOptions();
        ConversionContext context = new ConversionContext(dir.toString(), options);
        // The adapter and conversion contexts are linked both ways and given the same
        // ConversionSource, for page p1 of text/ch1.xhtml.
        AdapterContext adapter = new AdapterContext(options);
        adapter.setConversionContext(context);
        ConversionSource source = new ConversionSource(adapter, new PageContent("p1", "text/ch1.xhtml"));
        adapter.setSource(source);
        context.setSource(source);
        // The image resource is keyed by text/logo.png, which is logo.png resolved against the
        // folder of text/ch1.xhtml.
        adapter.getResourceManager().addImageResource("text/logo.png",
                context.getBookFactory().createResource("logo", ResourceFormat.PNG, "text/logo.png"));
        // One output section, s1, exists before build runs.
        context.getOutput().getSections().add(new Section("s1", new PropertyMap()));

        NodeFactory nodes = context.getDocument().getNodeFactory();
        ContainerNode chapter = nodes.createContainer();
        ContainerNode paragraph = nodes.createContainer();
        chapter.addChild(paragraph);
        // The anchor ch marks the chapter container. The end condition is later expected to point
        // at that container's child paragraph.
        context.getDocument().getIdRegistry().registerAnchor("text/ch1.xhtml#ch", nodes.createAnchor("ch", chapter));
        Element img = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("img");
        img.setAttribute("src", "logo.png");
        // The element id logo is registered as an img element whose src is logo.png.
        context.getDocument().getIdRegistry().registerElement("text/ch1.xhtml#logo", new HtmlElement(img));
        Path template = dir.resolve("template.json");
        // The template file is a JSON array with one entry. It covers the range ch and floats the
        // element logo to the top through its style.
        Files.write(template, "[{\"range\": \"ch\", \"elements\": [{\"id\": \"logo\", \"style\": \"-amzn-float: top\"}]}]"
                .getBytes(StandardCharsets.UTF_8));

        // build reads the template file and adds its result to the output's conditional blocks.
        new PageTemplateBuilder(context, template.toString()).build();

        List<ConditionalBlock> blocks = context.getOutput().getConditionalBlocks().getAll();
        assertEquals(1, blocks.size());
        // The block's page holds two children in order: the image wrapper first, then the section
        // node.
        List<Container> page = blocks.get(0).getContent().getFilters();
        assertEquals(2, page.size());
        // Bleed: the page gets -100 on every edge; the image is wrapped in a full-size box and the
        // text (the section node) gets 100, both balancing it.
        assertMargins(blocks.get(0).getContent().getStyle().getProperties(), -100.0);
        Container wrapper = page.get(0);
        assertMargins(wrapper.getStyle().getProperties(), 100.0);
        // A WIDTH of 100 makes the wrapper span the full page width.
        assertEquals(100.0, ((MeasureValue) wrapper.getProperties().get(PropertyKey.WIDTH)).getAmount());
        Container image = wrapper.getFilters().get(0);
        assertTrue(image instanceof ImageNode);
        // The float-to-top style becomes a TOP property on the image node.
        assertTrue(image.getProperties().contains(PropertyKey.TOP));
        assertTrue(page.get(1) instanceof SectionNode);
        assertMargins(page.get(1).getStyle().getProperties(), 100.0);
        // The end condition is a LESS_THAN operation whose anchor resolves to paragraph, the child
        // of the chapter anchored as ch, rather than to the chapter container itself.
        Operation end = (Operation) ((PageTemplate) ((Element2) blocks.get(0).getContent()).getPageTemplate()).getCondition();
        assertEquals(Operator.LESS_THAN, end.getOperator());
        assertSame(paragraph, end.getAnchor().getContainer());
    }

    /**
     * Checks the four user margin percentages. For each one, String.valueOf of the value must read
     * "decimal:" followed by the double; for example -100.0 gives decimal:-100.0. The key's name
     * labels any failure.
     */
    private static void assertMargins(Properties properties, double expected) {
        for (PropertyKey key : new PropertyKey[] {PropertyKey.USER_MARGIN_TOP_PERCENTAGE,
                PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE, PropertyKey.USER_MARGIN_LEFT_PERCENTAGE,
                PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE}) {
            assertEquals("decimal:" + expected, String.valueOf(properties.get(key)), key.name());
        }
    }
}
