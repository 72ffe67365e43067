package com.calnodor.layout;

import app.stream.Strings;

/**
 * An element node with a name, a namespace URI and attributes.
 */
public class ElementNode2 extends NodeList2<ContainerNode>
        implements ElementInfo {
    /**
     * Name of the element.
     */
    private String element = "";

    /**
     * Namespace URI of the element.
     */
    private String uri = "";

    /**
     * Attributes of the element.
     */
    private AttributeCollection attributes = new AttributeCollection();

    public ElementNode2(DocumentBase doc){
        super(doc);
    }

    @Override
    public int getNodeType() {
        return 27;
    }

    void swapContents(ElementNode2 node) {
        // Name, URI and attributes are swapped by reference, so each node takes the other's
        // collection object.
        String temp = element;
        element = node.element;
        node.element = temp;

        temp = uri;
        uri = node.uri;
        node.uri = temp;

        AttributeCollection tempAttrs = attributes;
        attributes = node.attributes;
        node.attributes = tempAttrs;
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean importing, CloneContext2 context) throws Exception {
        ElementNode2 node = (ElementNode2) super.cloneNodeWithCallback(importing, context);
        // The copy gets its own deep-cloned attributes, so later edits to either node do not reach
        // the other.
        node.attributes = attributes.deepClone();
        return node;
    }

    @Override
    public boolean accept(Visitor v) throws Exception {
        return this.acceptChildren(v);
    }

    @Override
    int enterNode(Visitor v) throws Exception {
        return v.visitSmartTagStart(this);
    }

    @Override
    int exitNode(Visitor v) throws Exception {
        return v.visitSmartTagEnd(this);
    }

    @Override
    boolean buildAncestorStack(ContainerNode t) {
        // Which children are allowed is decided only by the element child rules.
        return ChildRules.allowsInElement(t);
    }

    /**
     * Gets the element name.
     */
    public String getElement() {
        return element;
    }

  /**
   * Sets the element name.
   *
   * @param value the name; must not be null
   */
  public void setElement(String value) {
    // Null is rejected. An empty string is accepted, and it is also the initial value.
    Strings.checkNotNull(value, "Element");
    element = value;
  }


    /**
     * Gets the namespace URI of the element.
     */
    public String getUri() {
        return uri;
    }

    /** Same as getUri: the namespace URI of the element. */
    public String getNamespaceUri() {
        return getUri();
    }

    /** Same as getElement: the element name. */
    public String getElementName() {
        return getElement();
    }

    /**
     * Sets the namespace URI for this element.
     *
     * @param value the URI; must not be null
     */
    public void setUri(String value) {
        // Null is rejected; the URI starts out as an empty string.
        Strings.checkNotNull(value, "Uri");
        uri = value;
    }

    /**
     * Gets the attributes of the element.
     */
    public AttributeCollection getAttributes() {
        return this.attributes;
    }

    /**
     * Always returns 1.
     */
    @Override
    @LegacyApi
    @Deprecated
    public  int getDepth() {
        return 1;
    }
}
