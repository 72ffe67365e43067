/*
 * Holds one markup element: its tag, namespace, child list and attributes. The element-only child
 * array and the class attribute are cached against the version counters of the child list and of
 * the attributes. writeTo turns the element and its subtree back into markup, which getOuterHtml
 * collects. computeLayout walks the subtree, resetting and recomputing inline-box and
 * layout-content flags from the children up. isItalic, isUnderline, isStrike, isHidden and
 * isVisible only return those stored flags, so they reflect the last computeLayout call.
 */
package com.calnodor.layout;

class Element3 extends HtmlNode implements Element2 {
    private String tagName;
    private String namespace;
    private NodeList3 childNodes;
    private Attributes2 attributes;
    private boolean hasLayoutBefore;
    private boolean hasLayoutAfter;
    private boolean hasInlineChildren;
    private boolean isLastInlineParent;
    private boolean isInlineBox;
    private boolean hasLayoutContent;
    private boolean outputCompleted;
    private Element2[] elementArray;
    private long elementArrayVersion;
    private String cachedClassName;
    private long cachedAttributeVersion;
    private boolean anonymous;

    /**
     * Defaults to the XHTML namespace with an empty attribute set.
     */
    Element3(String tagName) {
        this(tagName, "http://www.w3.org/1999/xhtml", new Attributes2());
    }

    Element3(String tagName, String namespace, Attributes2 attributes) {
        this.tagName = tagName;
        this.namespace = namespace;
        childNodes = new NodeList3(this);
        this.attributes = attributes;
        // Primes the class-name cache so getClassName needs no reload until the attribute version
        // changes.
        loadClassName();
    }

    @Override
    public Element2 parentElement() {
        return getParentElement();
    }

    @Override
    public Element2 firstElementChild() {
        for (int i = 0; i < childNodes.count(); i++) {
            if (childNodes.get(i) instanceof Element2) {
                return (Element2) childNodes.get(i);
            }
        }
        return null;
    }

    @Override
    public Element2 nextElementSibling() {
        for (HtmlNode node = getNextSibling(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element2) {
                return (Element2) node;
            }
        }
        return null;
    }

    @Override
    public Element2 previousElementSibling() {
        for (HtmlNode node = getPreviousSibling(); node != null; node = node.getPreviousSibling()) {
            if (node instanceof Element2) {
                return (Element2) node;
            }
        }
        return null;
    }

    @Override
    public Element2[] children() {
        // The cached array is reused while the child list's version is unchanged, and the same
        // array instance is returned to every caller until then.
        if (elementArray != null && elementArrayVersion == childNodes.getVersion()) {
            return elementArray;
        }
        // Elements are counted in a first pass so the array can be sized exactly, then filled in a
        // second pass in child order.
        int count = 0;
        for (HtmlNode node : childNodes) {
            if (node instanceof Element2) {
                count++;
            }
        }

        elementArray = new Element2[count];
        int index = 0;
        for (HtmlNode node : childNodes) {
            if (node instanceof Element2) {
                elementArray[index++] = (Element2) node;
            }
        }

        elementArrayVersion = childNodes.getVersion();
        return elementArray;
    }

    @Override
    public boolean hasSingleChild() {
        // True only when there is exactly one Element3 child and no other child is an inline box.
        // A non-element child that is not an inline box is ignored, while two element children
        // give false.
        boolean found = false;
        for (HtmlNode node : childNodes) {
            if (node instanceof Element3) {
                if (found) {
                    return false;
                }
                found = true;
            } else if (node.isInlineBox()) {
                return false;
            }
        }
        return found;
    }

    @Override
    public String getClassName() {
        // The class attribute is reloaded only when the attribute version has moved; a missing
        // class gives "".
        refreshClassName();
        return cachedClassName;
    }

    @Override
    public boolean isItalic() {
        return hasLayoutBefore;
    }

    @Override
    public boolean isUnderline() {
        return hasLayoutAfter;
    }

    @Override
    public boolean isStrike() {
        return hasInlineChildren;
    }

    @Override
    public boolean isHidden() {
        return isInlineBox;
    }

    @Override
    public boolean isVisible() {
        return isLastInlineParent;
    }

    @Override
    public String getAttr(String name) {
        return attributes().getValue(name, null);
    }

    @Override
    public String getAttrOrDefault(String name, String defaultValue) {
        return attributes().getValue(name, defaultValue);
    }

    @Override
    public String getLang() {
        return findLang(this);
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public boolean isDefault() {
        return outputCompleted;
    }

    @Override
    public void setSelected(boolean completed) {
        this.outputCompleted = completed;
    }

    @Override
    public String getTextContent() {
        // Only the first TextNode2 child's text is returned, not the text of later or nested
        // children; with none the result is "".
        for (int i = 0; i < childNodes.count(); i++) {
            if (childNodes.get(i) instanceof TextNode2) {
                return ((TextNode2) childNodes.get(i)).getText();
            }
        }
        return "";
    }

    @Override
    void writeTo(StringBuilder builder, MarkupWriteContext context) {
        context.push(this);
        // When the context rejects the tag, nothing is written for this element or any of its
        // children, but push and pop still pair up.
        if (context.shouldWrite(tagName())) {
            app.stream.StringBuilderHelper.append(builder.append('<'), tagName);
            String attrText = attributes.toHtml(context);
            // The space before the attributes is written only when they produce text.
            if (!app.stream.StringHelper.areEqual(attrText, "")) {
                app.stream.StringBuilderHelper.append(builder.append(' '), attrText);
            }

            // A void or non-HTML element with no children is written in self-closing form, for example <br />.
            if (childNodes.count() == 0 && (!"http://www.w3.org/1999/xhtml".equals(namespace) || HtmlWriter.VOID_ELEMENTS.contains(tagName))) {
                app.stream.StringBuilderHelper.append(builder, " />");
            } else {
                builder.append('>');
                // A leading newline in these elements is dropped by parsers, so it is written twice.
                if ("http://www.w3.org/1999/xhtml".equals(namespace)
                        && ("pre".equals(tagName) || "textarea".equals(tagName) || "listing".equals(tagName))
                        && childNodes.count() > 0
                        && childNodes.get(0) instanceof TextNode2) {
                    String first = ((TextNode2) childNodes.get(0)).getText();
                    if (first.length() > 0 && first.charAt(0) == '\n') {
                        builder.append('\n');
                    }
                }

                for (HtmlNode node : childNodes) {
                    node.writeTo(builder, context);
                }

                app.stream.StringBuilderHelper.append(app.stream.StringBuilderHelper.append(builder, "</"), tagName).append('>');
            }
        }
        context.pop();
    }

    @Override
    void computeLayout(boolean preserve) {
        // All six flags are reset first, so a repeated call recomputes them rather than keeping
        // old values.
        hasLayoutBefore = false;
        hasLayoutAfter = false;
        hasInlineChildren = false;
        isInlineBox = false;
        hasLayoutContent = false;
        isLastInlineParent = false;

        // script and style return with every flag false, and their children are not visited.
        if ("script".equals(tagName) || "style".equals(tagName)) {
            return;
        }

        if ("img".equals(tagName) || "svg".equals(tagName) || "br".equals(tagName)) {
            isInlineBox = true;
        }

        // Whitespace preservation is inherited from the caller, switched on for pre, xmp, listing
        // and plaintext, and passed down to each child.
        boolean keepWhitespace = preserve;
        if ("pre".equals(tagName) || "xmp".equals(tagName) || "listing".equals(tagName) || "plaintext".equals(tagName)) {
            keepWhitespace = true;
        }

        boolean first = true;
        Element3 lastAncestor = null;
        for (HtmlNode node : childNodes) {
            node.computeLayout(keepWhitespace);
            if (node.isInlineBox()) {
                // Among inline-box children, hasLayoutBefore records whether the first one lacks
                // layout content, and hasLayoutAfter is overwritten by each, so it ends with the
                // last one. Any inline-box child also makes this element an inline box.
                if (first) {
                    hasLayoutBefore = !node.hasLayoutContent();
                    first = false;
                }
                isInlineBox = true;
                hasLayoutAfter = !node.hasLayoutContent();
            }

            if (node.hasLayoutContent()) {
                hasInlineChildren = true;
                Element3 ancestor = app.stream.TypeHelper.safeCast(node, Element3.class);
                if (ancestor != null) {
                    // Only the last Element3 child with layout content is kept. It is marked
                    // below, after its own computeLayout has reset its flag; a mark made before
                    // that call would be lost.
                    lastAncestor = ancestor;
                }
            }
        }

        // This reads as (content tag and inline box) or any child with layout content, since &&
        // binds tighter than ||.
        hasLayoutContent = DisplayRules.isContentTag(tagName) && isInlineBox || hasInlineChildren;
        if (lastAncestor != null) {
            lastAncestor.isLastInlineParent = true;
        }
        // An element with no parent element is always marked, as nothing above it will mark it.
        if (getParentElement() == null) {
            isLastInlineParent = true;
        }
    }

    @Override
    boolean hasLayoutContent() {
        return hasLayoutContent;
    }

    @Override
    boolean isInlineBox() {
        return isInlineBox;
    }

    /**
     * Climbs parent elements until one has a lang attribute; with none up to the root the result
     * is "".
     */
    private static String findLang(Element3 element) {
        Attribute lang = element.attributes().get("lang");
        if (lang != null) {
            return lang.getValue();
        }
        return element.getParentElement() != null ? findLang(element.getParentElement()) : "";
    }

    String tagName() {
        return tagName;
    }

    String namespace() {
        return namespace;
    }

    NodeList3 childNodes() {
        return childNodes;
    }

    Attributes2 attributes() {
        return attributes;
    }

    private void refreshClassName() {
        if (cachedAttributeVersion != attributes.getVersion()) {
            loadClassName();
        }
    }

    private void loadClassName() {
        cachedClassName = attributes.getValue("class", "");
        cachedAttributeVersion = attributes.getVersion();
    }

    /** Same as getTextContent: the first text child's text. */
    String textContent() {
        return getTextContent();
    }

    /** Same as childNodes. */
    NodeList3 getChildNodes() {
        return childNodes;
    }

    /** Same as attributes. */
    Attributes2 getAttributes() {
        return attributes;
    }

    /** True when the element has no child nodes. */
    boolean isEmpty() {
        return childNodes.count() == 0;
    }

    /** The element written back as markup, its own tag included. */
    String getOuterHtml() {
        StringBuilder builder = new StringBuilder();
        // A fresh MarkupWriteContext is used for each call.
        writeTo(builder, new MarkupWriteContext());
        return builder.toString();
    }

    void appendChild(HtmlNode node) {
        childNodes.add(node);
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
