/*
 * Checks how TransformHandler treats -webkit-transform matrices in XHTML pages. Pages are parsed
 * namespace-aware with a head style that makes class moved absolutely positioned, then walked
 * depth first. The handler marks nodes for rasterizing, strips transforms it can drop, and files
 * ErrorReporter entries that the tests count against a snapshot taken before the walk.
 */
package com.amazon.adapter.handlers.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ErrorReporter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class TransformHandlerTest {

    /**
     * Namespace awareness places the elements in the XHTML namespace, which is why byId searches
     * with getElementsByTagNameNS wildcards.
     */
    private static Document parse(String body) throws Exception {
        String xhtml = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><style>.moved { position: absolute; }</style>"
                + "</head><body>" + body + "</body></html>";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xhtml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Walks the page: the transform of a node is handled before the node is entered. */
    private static void walk(TransformHandler handler, Node node) throws Exception {
        HtmlElement element = new HtmlElement(node);
        handler.handleTransform(element);
        handler.onEnterNode(element);
        // Only element children are visited, and text nodes get no handler calls. onExitNode runs
        // after all descendants, so enter and exit calls nest like a stack.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                walk(handler, children.item(i));
            }
        }
        handler.onExitNode(element);
    }

    private static Element byId(Document document, String id) {
        NodeList all = document.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            if (id.equals(((Element) all.item(i)).getAttribute("id"))) {
                return (Element) all.item(i);
            }
        }
        // A missing id fails the test at once instead of returning null.
        throw new AssertionError(id);
    }

    /**
     * Reports beyond the snapshot's size count as new, filtered by the code prefix.
     */
    private static long reportsOf(String code, List<String> before) {
        List<String> reports = ErrorReporter.getReports();
        return reports.subList(before.size(), reports.size()).stream().filter(r -> r.startsWith(code)).count();
    }

    @Test
    void transformsAreRasterizedOrStrippedByWhatTheyHold() throws Exception {
        // For matrix(a, b, c, d, e, f), (-1,0,0,-1) turns the paragraph upside down and (0,1,-1,0)
        // is a quarter turn. (1,0,0,1) changes nothing, while (3,0,0,3) and (1.5,0,0,1.5) only
        // scale.
        Document page = parse(
                "<p id='flipped' style='-webkit-transform: matrix(-1, 0, 0, -1, 0, 0)'>upside down</p>"
                + "<div id='picture' style='-webkit-transform: matrix(0, 1, -1, 0, 0, 0)'><img src='a.png'/></div>"
                + "<p id='same' style='-webkit-transform: matrix(1, 0, 0, 1, 0, 0); color: red'>plain</p>"
                + "<p id='big' style='-webkit-transform: matrix(3, 0, 0, 3, 0, 0)'>large</p>"
                + "<p id='small' style='-webkit-transform: matrix(1.5, 0, 0, 1.5, 0, 0)'>larger</p>");
        List<String> before = ErrorReporter.getReports();

        walk(new TransformHandler(), page.getDocumentElement());

        Element flipped = byId(page, "flipped");
        // Rotated text is marked for raster and loses its style attribute entirely. The rotated
        // block that holds an image gets the raster-transform flag instead.
        assertEquals("true", flipped.getAttribute("data-amzn-mark-raster"));
        assertFalse(flipped.hasAttribute("style"));
        assertEquals("true", byId(page, "picture").getAttribute("data-amzn-raster-transform"));

        Element same = byId(page, "same");
        assertFalse(same.hasAttribute("data-amzn-mark-raster"));
        // The identity matrix is dropped and the rest of the style is kept, rewritten with a
        // trailing semicolon.
        assertEquals("color: red;", same.getAttribute("style"));

        // The threefold scale is neither rastered nor kept. Across the five paragraphs, the walk
        // files exactly one high-scale report and one transform-with-text report.
        assertFalse(byId(page, "big").hasAttribute("data-amzn-mark-raster"));
        assertFalse(byId(page, "big").getAttribute("style").contains("transform"));
        assertEquals(1, reportsOf("YJ_ADAPTER_TRANSFORM_WITH_HIGH_SCALE", before));
        assertEquals(1, reportsOf("YJ_ADAPTER_TRANSFORM_WITH_TEXT", before));
    }

    @Test
    void positionedNodeKeepsOnlyItsNonNegativeOffsets() throws Exception {
        // top is negative and left is not, and class moved gives the paragraph absolute position
        // through the head style.
        Document page = parse("<p id='pos' class='moved' style='top: -10px; left: 20px; "
                + "-webkit-transform: matrix(0.5, 0, 0, 0.5, 0, 0)'>text</p>");
        List<String> before = ErrorReporter.getReports();

        walk(new TransformHandler(), page.getDocumentElement());

        String style = byId(page, "pos").getAttribute("style");
        // The negative offset is removed, the non-negative one stays, the transform goes, and one
        // positioned-node report is filed.
        assertFalse(style.contains("top"));
        assertTrue(style.contains("left: 20px"));
        assertFalse(style.contains("transform"));
        assertEquals(1, reportsOf("YJ_ADAPTER_TRANSFORM_WITH_POS_NODE", before));
    }

    @Test
    void transformInsidePositionedAncestorRastersTheAncestor() throws Exception {
        // The scaled span sits two levels inside the positioned div. The walk has entered the div
        // before the span's transform is handled, and the raster mark lands on the div, not on the
        // span.
        Document page = parse("<div id='outer' class='moved'><div><span id='inner' "
                + "style='-webkit-transform: matrix(2, 0, 0, 2, 0, 0)'>text</span></div></div>");

        walk(new TransformHandler(), page.getDocumentElement());

        assertEquals("true", byId(page, "outer").getAttribute("data-amzn-mark-raster"));
        assertFalse(byId(page, "inner").hasAttribute("data-amzn-mark-raster"));
    }

    @Test
    void unknownTransformIsReportedAndLeftInPlace() throws Exception {
        // rotate() is not a matrix, so the handler reports an unknown pattern and leaves the
        // declaration as written.
        Document page = parse("<p id='rot' style='-webkit-transform: rotate(45deg)'>text</p>");
        List<String> before = ErrorReporter.getReports();

        walk(new TransformHandler(), page.getDocumentElement());

        assertEquals(1, reportsOf("YJ_ADAPTER_TRANSFORM_UNKNOWN_PATTERN", before));
        assertTrue(byId(page, "rot").getAttribute("style").contains("rotate(45deg)"));
    }
}
