/*
 * Walks a node's subtree and counts images, positioned elements and trimmed text characters, so
 * callers can ask what kind of content sits under a node. scan must run first, because until then
 * every count is zero and each has method returns false. The counters are never reset, so calling
 * scan twice doubles them.
 */
package com.amazon.adapter.handlers.transform;

import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that gives some basic information about the contents inside a node. Contains methods to check if the content
 * has text, has positioned content etc
 * 
 */
public class ContentScanner {

    private final HtmlElement root;
    private int imageCount;
    private int textLength;

    private int positionedCount;

    ContentScanner(HtmlElement node) {
        this.root = node;
        this.imageCount = 0;
        this.textLength = 0;
        this.positionedCount = 0;
    }

    public void scan() throws ConversionException {
        scanNode(this.root);
    }

    private void scanChildren(NodeList nodes) {

        for (int i = 0; i < nodes.getLength(); i++) {
            HtmlElement newHTMLNode = new HtmlElement(nodes.item(i));
            scanNode(newHTMLNode);
        }
    }

    /**
     * Scans a node and its descendants and counts images, text and positioned elements.
     * 
     * @param htmlNode
     */
    private void scanNode(HtmlElement htmlNode) {
        // The root is counted too when it is an element, and the recursion reaches every
        // descendant, so an image nested at any depth adds to imageCount; node types other than
        // element and text are skipped.
        if (htmlNode.getNode().getNodeType() == Node.ELEMENT_NODE) {
            countElement(htmlNode);
            scanChildren(htmlNode.getNode().getChildNodes());
        }

        if (htmlNode.getNode().getNodeType() == Node.TEXT_NODE) {
            countText(htmlNode);
        }
    }

    private void countText(HtmlElement htmlNode) {
        String nodeText = htmlNode.getText();
        // Null and whitespace-only text add nothing; otherwise only the trimmed length counts, so
        // "  ab " adds 2.
        if (nodeText == null || nodeText.trim().length() == 0) {
            return;
        }
        textLength += nodeText.trim().length();
    }

    private void countElement(HtmlElement htmlNode) {
        if (ElementUtils.isImage(htmlNode)) {
            this.imageCount++;
        }
        if (ElementUtils.isPositioned(htmlNode)) {
            this.positionedCount++;
        }
    }

    public boolean hasText() {
        return this.textLength != 0;
    }

    public boolean hasPositioned() {
        return this.positionedCount != 0;
    }

    public boolean hasImages() {
        return this.imageCount != 0;
    }

    public int getImageCount() {
        return this.imageCount;
    }

    public int getTextLength() {
        return this.textLength;
    }

    public int getPositionedCount() {
        return this.positionedCount;
    }
}
