package com.amazon.adapter.pdfbacked.checks;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An svg element that shows an image, as the fixed-layout size check reads it: the size of its
 * viewport (the viewBox, else its width and height) and the image it holds with that image's size.
 */
public class SvgResourceInfo {
    private static final String XLINK_NS = "http://www.w3.org/1999/xlink";

    private final HtmlElement element;
    private String imagePath;
    /**
     * NaN until parse reads a number. NaN fails every "> 0" test, so hasInvalidDimensions reports
     * a size that was never found.
     */
    private double width = Double.NaN;
    private double height = Double.NaN;
    private double targetWidth = Double.NaN;
    private double targetHeight = Double.NaN;
    private boolean hasSize;
    private boolean ignoresAspectRatio;

    public SvgResourceInfo(HtmlElement element) {
        this.element = element;
    }

    public void parse() {
        // A node that is not a DOM Element leaves every size NaN and imagePath null.
        if (!(element.getNode() instanceof Element)) {
            return;
        }
        Element svg = (Element) element.getNode();
        // A missing attribute reads as "", which splits into one part and falls back to width and
        // height. "0 0 600 800" and "0,0,600,800" both give 600 by 800.
        String[] viewBox = svg.getAttribute("viewBox").trim().split("[\\s,]+");
        if (viewBox.length == 4) {
            targetWidth = number(viewBox[2]);
            targetHeight = number(viewBox[3]);
        } else {
            targetWidth = number(svg.getAttribute("width"));
            targetHeight = number(svg.getAttribute("height"));
        }
        // Either the svg or its image can set this. The image's value is or-ed in, so it can add
        // the flag but never clear it.
        ignoresAspectRatio = "none".equals(svg.getAttribute("preserveAspectRatio").trim());
        Element image = firstImage(svg);
        if (image == null) {
            return;
        }
        // Tries the namespaced xlink href, then a literal "xlink:href" attribute (a DOM built
        // without namespaces), then plain href.
        imagePath = image.hasAttributeNS(XLINK_NS, "href") ? image.getAttributeNS(XLINK_NS, "href")
                : image.hasAttribute("xlink:href") ? image.getAttribute("xlink:href") : image.getAttribute("href");
        // Needs only both attributes to be present. Values such as "50%" still parse to NaN, which
        // hasInvalidDimensions catches.
        hasSize = image.hasAttribute("width") && image.hasAttribute("height");
        width = number(image.getAttribute("width"));
        height = number(image.getAttribute("height"));
        ignoresAspectRatio |= "none".equals(image.getAttribute("preserveAspectRatio").trim());
    }

    /** The image has a width and a height. */
    public boolean hasDimensions() {
        return hasSize;
    }

    /** A size that is not a positive number of pixels, on the image or the viewport. */
    public boolean hasInvalidDimensions() {
        // Written as !(x > 0) so that NaN counts as invalid; x <= 0 is false for NaN.
        return !(width > 0) || !(height > 0) || !(targetWidth > 0) || !(targetHeight > 0);
    }

    public String getImagePath() {
        return imagePath;
    }

    public long getWidth() {
        // Math.round gives 0 for NaN and 600 for 599.5, so check hasInvalidDimensions first.
        return Math.round(width);
    }

    public long getHeight() {
        return Math.round(height);
    }

    public double getTargetWidth() {
        return targetWidth;
    }

    public double getTargetHeight() {
        return targetHeight;
    }

    public boolean ignoresAspectRatio() {
        return ignoresAspectRatio;
    }

    /**
     * Depth-first in document order. Matches a local name "image", or a prefixed name ending in
     * ":image" when there is no local name. It does not descend into a match.
     */
    private static Element firstImage(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
                if ("image".equals(name) || name.endsWith(":image")) {
                    return (Element) child;
                }
                Element found = firstImage(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A number of pixels ("600" or "600px"); anything else is not a number. */
    private static double number(String value) {
        // Null and "" both give NaN, since parseDouble throws on an empty string. "600px" gives
        // 600. "10em" gives NaN.
        String text = value == null ? "" : value.trim();
        if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2).trim();
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
