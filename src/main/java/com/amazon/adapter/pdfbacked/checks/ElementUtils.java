package com.amazon.adapter.pdfbacked.checks;

import com.amazon.adapter.common.html.source.ConversionSource;
import com.amazon.adapter.image.ImageInspector;
import com.amazon.document.model.content.types.ResourceCategory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Questions the adapter's handlers ask about an HTML element.
 */
public final class ElementUtils {
    private static final Set<String> IMAGE_TAGS = new HashSet<>(Arrays.asList("img", "image", "svg"));
    private static final Set<String> NO_TEXT_TAGS = new HashSet<>(Arrays.asList("script", "style", "noscript",
            "template", "title"));

    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    private ElementUtils() {
    }

    public static boolean hasTagName(HtmlElement element, String tagName) {
        return element.getTagName().equalsIgnoreCase(tagName);
    }

    /** An img, an SVG image or an inline svg. */
    public static boolean isImage(HtmlElement element) {
        return element.getNode() != null && element.getNode().getNodeType() == Node.ELEMENT_NODE
                && IMAGE_TAGS.contains(element.getTagName().toLowerCase(Locale.ENGLISH));
    }

    /** Positioned out of the flow: a computed position other than static. */
    public static boolean isPositioned(HtmlElement element) {
        String position = element.getComputedStyles().get("position");
        return StringUtils.isNotBlank(position) && !"static".equalsIgnoreCase(position.trim());
    }

    /** No text other than white space and no image anywhere below. */
    public static boolean isEmptyElement(HtmlElement element) {
        Node node = element.getNode();
        return node == null || (StringUtils.isBlank(node.getTextContent()) && !hasImageBelow(node));
    }

    /** Non-blank text, or an element that is or holds an image or text. */
    public static boolean hasContent(HtmlElement element) {
        Node node = element.getNode();
        if (node == null) {
            return false;
        }
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            return StringUtils.isNotBlank(node.getNodeValue());
        }
        return node.getNodeType() == Node.ELEMENT_NODE && (isImage(element) || !isEmptyElement(element));
    }

    /** The source id the HTML cleaner stamped on the element, or null. */
    public static String getSourceId(HtmlElement element) {
        return element.getAttributes().get("amzn-src-id");
    }

    public static boolean isInlineBlock(HtmlElement element) {
        String display = element.getComputedStyles().get("display");
        return display != null && "inline-block".equalsIgnoreCase(display.trim());
    }

    /** Elements whose text is not page text: scripts, styles and hidden elements. */
    public static boolean isExcludedFromTextCount(HtmlElement element) {
        String display = element.getComputedStyles().get("display");
        return NO_TEXT_TAGS.contains(element.getTagName().toLowerCase(Locale.ENGLISH))
                || (display != null && "none".equalsIgnoreCase(display.trim()));
    }

    /** A link: an element with an href. */
    public static boolean isLink(HtmlElement element) {
        return StringUtils.isNotBlank(element.getAttributes().get("href"));
    }

    /** A link whose target has a URL scheme (http:, mailto: ...), so it leaves the book. */
    public static boolean isExternalLink(HtmlElement element) {
        String href = element.getAttributes().get("href");
        return href != null && href.trim().matches("(?i)[a-z][a-z0-9+.-]*:.*");
    }

    /** A link that opens a magnified region of the page (the app-amzn-magnify markup). */
    public static boolean isZoomImageLink(HtmlElement element) {
        String classes = " " + element.getAttributes().getOrDefault("class", "") + " ";
        return element.getAttributes().containsKey("data-app-amzn-magnify") || classes.contains(" app-amzn-magnify ");
    }

    /** A link whose target is an image file of the book. */
    public static boolean isContentImageLink(HtmlElement element, ConversionSource source) {
        return isLink(element) && !isExternalLink(element)
                && ImageInspector.inspect(element.getAttributes().get("href")).getResourceCategory() != ResourceCategory.UNKNOWN;
    }

    /** The element's src, read from the page's folder; null when it has none. */
    public static String getSourcePath(HtmlElement element, String pagePath) {
        String src = element.getAttributes().get("src");
        if (StringUtils.isBlank(src)) {
            return null;
        }
        String file = src.trim().replaceAll("[#?].*$", "");
        return FilenameUtils.normalize(FilenameUtils.concat(FilenameUtils.getFullPath(pagePath), file), true);
    }

    /** The SVG namespace when the node is in it, else null. */
    public static String getSvgNamespace(Node node) {
        return node != null && SVG_NS.equals(node.getNamespaceURI()) ? SVG_NS : null;
    }

    private static boolean hasImageBelow(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE
                    && (isImage(new HtmlElement(child)) || hasImageBelow(child))) {
                return true;
            }
        }
        return false;
    }
}
