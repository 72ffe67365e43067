/*
 * Lets jaxen XPath expressions run over trees of ContainerNode objects by mapping XPath's node
 * model onto them. The static selectNodes and selectNode helpers compile the path as a
 * CompiledPath bound to the shared singleton, then evaluate it against the context node. Only
 * child and parent navigation and element string values carry data. Attributes, namespaces,
 * comments, text and processing instructions are never reported, and ids and external documents
 * resolve to nothing. Element names in path steps are matched against Java class names.
 */
package com.calnodor.layout;

import java.util.Iterator;
import org.jaxen.BaseXPath;
import org.jaxen.DefaultNavigator;
import org.jaxen.FunctionCallException;
import org.jaxen.JaxenConstants;
import org.jaxen.JaxenException;
import org.jaxen.Navigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.pattern.Pattern;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.util.SingleObjectIterator;

/**
 * Navigator that lets compiled XPath expressions walk trees of {@link ContainerNode} objects.
 */
class StyleNodeNavigator extends DefaultNavigator {

    /**
     * Holds no state, so one instance is shared by every compiled path through getInstance.
     */
    private static final StyleNodeNavigator INSTANCE = new StyleNodeNavigator();

    /**
     * Selects the {@link ContainerNode} objects within the given context node that match the given XPath expression.
     *
     * @param context the context node
     * @param path the XPath expression
     *
     * @return a {@code SelectionResult} object
     */
    static SelectionResult selectNodes(final ContainerNode context, final String path) {
        try {
            // The path is parsed again on every call, because compiled paths are not cached.
            final CompiledPath compiledPath = new CompiledPath(path);
            return new SelectionResult<>(compiledPath.selectNodes(context));
        } catch (final JaxenException e) {
            // A malformed path or an evaluation failure surfaces as an unchecked exception, with
            // the JaxenException as its cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Selects a single {@link ContainerNode} object within the given context node, using the given XPath expression.
     *
     * @param context the context node
     * @param path the XPath expression
     *
     * @return a {@code ContainerNode} or null
     */
    static ContainerNode selectNode(final ContainerNode context, final String path) {
        try {
            final CompiledPath compiledPath = new CompiledPath(path);
            // selectSingleNode yields the first match in document order, or null when nothing
            // matches; the cast assumes the match is a ContainerNode.
            return (ContainerNode)compiledPath.selectSingleNode(context);
        } catch (final JaxenException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Navigator getInstance() {
        return INSTANCE;
    }

    @Override
    public Iterator getChildAxisIterator(final Object contextNode) throws UnsupportedAxisException {
        // Only NodeList2 nodes have children; any other node acts as a leaf on the child axis.
        if (contextNode instanceof NodeList2) {
            return ((NodeList2)contextNode).iterator();
        }
        return JaxenConstants.EMPTY_ITERATOR;
    }

    @Override
    public Iterator getParentAxisIterator(final Object contextNode) throws UnsupportedAxisException {
        final NodeList2 parent = ((ContainerNode)contextNode).getParent();
        // A node without a parent yields an empty axis, so a parent step from the root selects
        // nothing.
        return parent == null ? JaxenConstants.EMPTY_ITERATOR : new SingleObjectIterator(parent);
    }

    @Override
    public Object getDocumentNode(final Object node) {
        return ((ContainerNode)node).getDocument();
    }

    @Override
    public short getNodeType(final Object node) {
        // Node types 1 and 29 are both reported as document nodes; every other type is treated as
        // an element.
        switch (((ContainerNode)node).getNodeType()) {
            case 1:
            case 29:
                return Pattern.DOCUMENT_NODE;
            default:
                return Pattern.ELEMENT_NODE;
        }
    }

    @Override
    public Object getParentNode(final Object contextNode) throws UnsupportedAxisException {
        return ((ContainerNode)contextNode).getParent();
    }

    @Override
    public Object getDocument(final String uri) throws FunctionCallException {
        // Calls to the XPath document() function therefore return no nodes.
        return null;
    }

    /**
     * Nodes carry no ids, so every id lookup finds nothing.
     */
    @Override
    public Object getElementById(final Object contextNode, final String elementId) {
        return null;
    }

    @Override
    public String getElementNamespaceUri(final Object node) {
        return "";
    }

    @Override
    public String getElementName(final Object element) {
        // A name step must equal the node's simple class name, with no namespace; for example, a
        // node of class a.b.Cell matches the step Cell.
        return element.getClass().getSimpleName();
    }

    @Override
    public String getElementQName(final Object node) {
        // The qualified name is the fully qualified class name, for example a.b.Cell.
        return node.getClass().getName();
    }

    @Override
    public String getAttributeNamespaceUri(final Object attribute) {
        return null;
    }

    @Override
    public String getAttributeName(final Object attribute) {
        return null;
    }

    @Override
    public String getAttributeQName(final Object attribute) {
        return null;
    }

    @Override
    public boolean isDocument(final Object node) {
        // Only type 1 counts here, whereas getNodeType also maps type 29 to the document kind.
        return ((ContainerNode)node).getNodeType() == 1;
    }

    @Override
    public boolean isElement(final Object node) {
        // Follows getNodeType, so every node not mapped to the document kind is an element.
        return getNodeType(node) == Pattern.ELEMENT_NODE;
    }

    @Override
    public boolean isAttribute(final Object node) {
        return false;
    }

    @Override
    public boolean isNamespace(final Object node) {
        return false;
    }

    @Override
    public boolean isComment(final Object node) {
        return false;
    }

    @Override
    public boolean isText(final Object node) {
        return false;
    }

    @Override
    public boolean isProcessingInstruction(final Object node) {
        return false;
    }

    @Override
    public String getCommentStringValue(final Object node) {
        return "";
    }

    @Override
    public String getElementStringValue(final Object node) {
        // The node's text serves as its string value in string() calls and comparisons.
        return ((ContainerNode)node).getText();
    }

    @Override
    public String getAttributeStringValue(final Object node) {
        return "";
    }

    @Override
    public String getNamespaceStringValue(final Object node) {
        return "";
    }

    @Override
    public String getTextStringValue(final Object node) {
        return "";
    }

    @Override
    public String getNamespacePrefix(final Object node) {
        return null;
    }

    @Override
    public XPath parseXPath(final String xpath) throws SAXPathException {
        // Paths parsed through the navigator are bound to the singleton as well, so they follow
        // the same axis rules.
        return new CompiledPath(xpath);
    }

    private static class CompiledPath extends BaseXPath {

        public CompiledPath(final String xpath) throws JaxenException {
            // Each compiled path evaluates against the shared navigator, not against a DOM.
            super(xpath, StyleNodeNavigator.getInstance());
        }

    }

}
