/*
 * Checks how the alternative-text step reads an svg and its surroundings and records annotations
 * on a story-line node. annotate parses the markup, wraps the first svg, runs the annotator with
 * the proxied value builder and returns the node's annotation items. The test covers the order in
 * which the accessible name is chosen and the case where nothing is recorded.
 */
package com.amazon.adapter.common.mathml.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.amazon.B.d.e.model.StoryLineNode;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.content.document.book.ValueFactory;
import com.amazon.document.value.PropertyValue2;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * VALUES runs default methods of the interface directly and sends every other call to a new
 * com.amazon.ebook.document.ValueFactory, so each builder call uses a fresh instance.
 */
class AltTextAnnotatorTest {
    /** The book's value builder under the math handlers' names. */
    private static final ValueFactory VALUES = (ValueFactory) Proxy.newProxyInstance(
            ValueFactory.class.getClassLoader(), new Class<?>[] {ValueFactory.class}, (proxy, method, args) ->
                    method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                            : method.invoke(new com.amazon.ebook.document.ValueFactory(), args));

    private static List<PropertyValue2> annotate(String xml) throws Exception {
        Document page = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        StoryLineNode math = new StoryLineNode();
        HtmlElement svg = new HtmlElement(page.getElementsByTagName("svg").item(0));
        new AltTextAnnotator().annotate(svg, VALUES, math);
        // A missing annotation property means the annotator added nothing, and the caller then
        // gets null rather than an empty list.
        PropertyValue2 annotations = math.getProperties().get(PropertyKey.ANNOTATION);
        return annotations == null ? null : annotations.getItems();
    }

    private static String content(PropertyValue2 annotation) {
        return annotation.getProperties().get(PropertyKey.CONTENT).getString();
    }

    @Test
    void alternativeTextComesFromTheLabelThenTheAltThenADefault() throws Exception {
        // aria-labelledby 'eq1' is chosen over both aria-label on the same div and the svg's alt.
        // The second item carries the data-mathml value, which the XML parser has already
        // unescaped to <math/>.
        List<PropertyValue2> labelled = annotate("<div aria-label='sum of squares' aria-labelledby='eq1'>"
                + "<div data-mathml='&lt;math/&gt;'><svg alt='ignored'/></div></div>");
        assertEquals(2, labelled.size());
        assertEquals("alt_text", labelled.get(0).getProperties().get(PropertyKey.ANNOTATIONTYPE).getString());
        assertEquals("eq1", content(labelled.get(0)));
        assertEquals("<math/>", content(labelled.get(1)));

        // With no label on the grandparent, the svg's alt is used; with neither, the fixed default
        // text is used.
        assertEquals("x squared", content(annotate(
                "<p><div data-mathml='m'><svg alt='x squared'/></div></p>").get(0)));
        assertEquals("no accessible name found.", content(annotate(
                "<div><div data-mathml='m'><svg/></div></div>").get(0)));

        // The svg's parent has no data-mathml, so no annotation property is added even though a
        // label and an alt exist.
        assertNull(annotate("<div aria-label='a'><div><svg alt='b'/></div></div>"));
    }
}
