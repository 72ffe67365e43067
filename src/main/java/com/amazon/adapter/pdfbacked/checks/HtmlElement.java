package com.amazon.adapter.pdfbacked.checks;

import com.amazon.adapter.html.dom.StyleParser;
import com.amazon.css.computed.ComputedStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM node seen by the adapter's handlers, with its attributes and styles as maps. Changes to the
 * maps reach the node only through {@link #applyStyles()}. The styles are the cascade of the
 * document's own style sheets (simple tag, class and id selectors) and the style attribute.
 */
public class HtmlElement {
    private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^{}]*)\\}");
    private static final Pattern SIMPLE_SELECTOR = Pattern.compile("([a-zA-Z][\\w-]*|\\*)?((?:[.#][\\w-]+)*)");
    private static final Map<Document, List<String[]>> SHEETS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Node node;
    private final String tagName;
    private Map<String, String> attributes;
    private Map<String, String> inlineStyles;
    private Map<String, String> classStyles;
    private Map<String, String> styles;
    private ComputedStyle computedStyle;

    public HtmlElement(Node node) {
        this(node, null);
    }

    /** An element whose styles start as the given map (a copy); the node may be null. */
    public HtmlElement(Node node, Map<String, String> styles) {
        this.node = node;
        this.tagName = node == null ? "" : nameOf(node);
        if (styles != null) {
            this.styles = new LinkedHashMap<>(styles);
        }
    }

    /** An element with no node, only a tag name and the styles put into it. */
    public HtmlElement(String tagName) {
        this.node = null;
        this.tagName = tagName;
        this.styles = new LinkedHashMap<>();
    }

    public Node getNode() {
        return node;
    }

    /** The tag name without prefix (as written), or the DOM name of a non-element node. */
    public String getTagName() {
        return tagName;
    }

    /** The element's text content, or the value of a text node. */
    public String getText() {
        return node == null ? null : node.getTextContent();
    }

    /** The parent element, or null at the top or for a node without parent element. */
    public HtmlElement getParent() {
        if (node == null || !(node.getParentNode() instanceof Element)) {
            return null;
        }
        return new HtmlElement(node.getParentNode());
    }

    /** The attributes, as a map that {@link #applyStyles()} writes back. */
    public Map<String, String> getAttributes() {
        if (attributes == null) {
            attributes = new LinkedHashMap<>();
            NamedNodeMap map = node == null ? null : node.getAttributes();
            for (int i = 0; map != null && i < map.getLength(); i++) {
                attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
            }
        }
        return attributes;
    }

    /** The declarations of the style attribute. */
    public Map<String, String> getInlineStyles() {
        if (inlineStyles == null) {
            inlineStyles = new LinkedHashMap<>();
            StyleParser.parseDeclarations(getAttributes().get("style"), inlineStyles);
        }
        return inlineStyles;
    }

    /** The declarations that the document's style sheets give this element, in sheet order. */
    public Map<String, String> getClassStyles() {
        if (classStyles == null) {
            classStyles = new LinkedHashMap<>();
            if (node instanceof Element && node.getOwnerDocument() != null) {
                for (String[] rule : rulesOf(node.getOwnerDocument())) {
                    for (String selector : rule[0].split(",")) {
                        if (matches(selector.trim())) {
                            StyleParser.parseDeclarations(rule[1], classStyles);
                            break;
                        }
                    }
                }
            }
        }
        return classStyles;
    }

    /** The working styles: the sheet styles overridden by the inline ones. */
    public Map<String, String> getStyles() {
        if (styles == null) {
            styles = new LinkedHashMap<>(getClassStyles());
            styles.putAll(getInlineStyles());
        }
        return styles;
    }

    /**
     * The computed style the preprocessor reported for this element when one was attached, else the
     * declared cascade as read from the node (not the working styles).
     */
    public Map<String, String> getComputedStyles() {
        if (computedStyle != null) {
            return computedStyle.getProperties();
        }
        Map<String, String> declared = new LinkedHashMap<>(getClassStyles());
        declared.putAll(getInlineStyles());
        return declared;
    }

    public void setComputedStyle(ComputedStyle computedStyle) {
        this.computedStyle = computedStyle;
    }

    /** The working value of a property, or "" when it is not set. */
    public String getStyle(String property) {
        String value = getStyles().get(property);
        return value == null ? "" : value;
    }

    /** The -amzn-max-crop-percentage value, or null. */
    public String getMaxCropPercentage() {
        return getStyles().get("-amzn-max-crop-percentage");
    }

    public void removeStyles(Set<String> properties) {
        getStyles().keySet().removeAll(properties);
    }

    /**
     * Writes the attributes and the working styles back to the element: the styles become its style
     * attribute, which is dropped when no style is left.
     */
    public void applyStyles() {
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        NamedNodeMap existing = element.getAttributes();
        for (int i = existing.getLength() - 1; i >= 0; i--) {
            String name = existing.item(i).getNodeName();
            if (!getAttributes().containsKey(name)) {
                element.removeAttribute(name);
            }
        }
        for (Map.Entry<String, String> attribute : getAttributes().entrySet()) {
            if (!"style".equals(attribute.getKey())) {
                element.setAttribute(attribute.getKey(), attribute.getValue());
            }
        }
        if (getStyles().isEmpty()) {
            element.removeAttribute("style");
            getAttributes().remove("style");
        } else {
            String style = StyleParser.toDeclarations(getStyles());
            element.setAttribute("style", style);
            getAttributes().put("style", style);
        }
        inlineStyles = null;
    }

    private static String nameOf(Node node) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /** A compound selector of a tag, classes and an id; any other selector never matches. */
    private boolean matches(String selector) {
        Matcher m = SIMPLE_SELECTOR.matcher(selector);
        if (selector.isEmpty() || !m.matches()) {
            return false;
        }
        if (m.group(1) != null && !"*".equals(m.group(1)) && !m.group(1).equalsIgnoreCase(tagName)) {
            return false;
        }
        String classes = " " + getAttributes().getOrDefault("class", "").trim().replaceAll("\\s+", " ") + " ";
        for (String part : m.group(2).split("(?=[.#])")) {
            if (part.startsWith(".") && !classes.contains(" " + part.substring(1) + " ")) {
                return false;
            }
            if (part.startsWith("#") && !part.substring(1).equals(getAttributes().get("id"))) {
                return false;
            }
        }
        return true;
    }

    /** The rules (selector list, declarations) of the document's style elements. */
    private static List<String[]> rulesOf(Document document) {
        return SHEETS.computeIfAbsent(document, d -> {
            List<String[]> rules = new ArrayList<>();
            NodeList sheets = d.getElementsByTagNameNS("*", "style");
            if (sheets.getLength() == 0) {
                sheets = d.getElementsByTagName("style");
            }
            for (int i = 0; i < sheets.getLength(); i++) {
                String css = sheets.item(i).getTextContent().replaceAll("(?s)/\\*.*?\\*/", "");
                Matcher rule = RULE.matcher(css);
                while (rule.find()) {
                    if (!rule.group(1).trim().startsWith("@")) {
                        rules.add(new String[] {rule.group(1).trim(), rule.group(2)});
                    }
                }
            }
            return rules;
        });
    }
}
