package com.calnodor.layout;

import app.stream.BO;
import app.stream.BQ;
import app.stream.BW;
import app.stream.Cb;
import app.stream.Cc;
import app.stream.Ce;
import app.stream.Cg;
import app.stream.Cj;
import app.stream.yO;
import app.stream.zi;
import java.util.Iterator;

/**
 * Navigator that lets compiled XPath expressions walk trees of {@link ContainerNode} objects.
 */
class StyleNodeNavigator extends Cg {

    /**
     * One shared navigator; every compiled path binds to this instance, so the navigator itself
     * keeps no per-query state.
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
            // The expression is compiled again on each call and no compiled form is cached.
            final CompiledPath compiledPath = new CompiledPath(path);
            return new SelectionResult<>(compiledPath.a(context));
        } catch (final Cb e) {
            // A malformed expression surfaces as an unchecked exception, so callers need not
            // declare the library's checked exception.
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
            // The cast only holds when the expression selects ContainerNode objects or nothing;
            // anything else fails with ClassCastException.
            return (ContainerNode)compiledPath.b(context);
        } catch (final Cb e) {
            throw new IllegalStateException(e);
        }
    }

    public static BW getInstance() {
        return INSTANCE;
    }

    @Override
    public Iterator a(final Object child) throws BQ {
        // Only NodeList2 nodes have children; any other node yields the shared empty iterator
        // rather than null.
        if (child instanceof NodeList2) {
            return ((NodeList2)child).iterator();
        }
        return Cc.a;
    }

    @Override
    public Iterator b(final Object contextNode) throws BQ {
        final NodeList2 parent = ((ContainerNode)contextNode).getParent();
        // A root node, whose parent is null, yields the empty iterator so upward walks stop there.
        return parent == null ? Cc.a : new yO(parent);
    }

    @Override
    public Object i(final Object node) {
        return ((ContainerNode)node).getDocument();
    }

    @Override
    public short K(final Object node) {
        // Node kinds 1 and 29 report type 9 and every other kind reports 1, so only those two
        // kinds count as document-like nodes.
        switch (((ContainerNode)node).getNodeType()) {
            case 1:
            case 29:
                return 9;
            default:
                return 1;
        }
    }

    @Override
    public Object c(final Object contextNode) throws BQ {
        return ((ContainerNode)contextNode).getParent();
    }

    @Override
    public Object b(final String namespace) throws Ce {
        return null;
    }

    /**
     * Nodes carry no attributes, so every attribute lookup finds nothing.
     */
    @Override
    public Object a(final Object contextNode, final String name) {
        return null;
    }

    @Override
    public String j(final Object node) {
        return "";
    }

    @Override
    public String k(final Object element) {
        // The simple class name serves as the element name, so a path step matches a node by its
        // Java class name.
        return element.getClass().getSimpleName();
    }

    @Override
    public String l(final Object node) {
        // The fully qualified class name is returned here, unlike the simple name above.
        return node.getClass().getName();
    }

    @Override
    public String m(final Object element) {
        return null;
    }

    @Override
    public String n(final Object element) {
        return null;
    }

    @Override
    public String o(final Object element) {
        return null;
    }

    @Override
    public boolean p(final Object node) {
        return ((ContainerNode)node).getNodeType() == 1;
    }

    @Override
    public boolean r(final Object node) {
        // Delegates to the node type so this test stays consistent with the kind mapping above.
        return K(node) == 1;
    }

    @Override
    public boolean s(final Object node) {
        return false;
    }

    @Override
    public boolean q(final Object node) {
        return false;
    }

    @Override
    public boolean t(final Object node) {
        return false;
    }

    @Override
    public boolean u(final Object node) {
        return false;
    }

    @Override
    public boolean v(final Object node) {
        return false;
    }

    @Override
    public String z(final Object node) {
        return "";
    }

    @Override
    public String w(final Object node) {
        // Text value comes straight from the node; the other string accessors return empty or
        // null.
        return ((ContainerNode)node).getText();
    }

    @Override
    public String x(final Object node) {
        return "";
    }

    @Override
    public String A(final Object node) {
        return "";
    }

    @Override
    public String y(final Object node) {
        return "";
    }

    @Override
    public String B(final Object element) {
        return null;
    }

    @Override
    public BO a(final String xpath) throws zi {
        return new CompiledPath(xpath);
    }

    private static class CompiledPath extends Cj {

        public CompiledPath(final String xpath) throws Cb {
            super(xpath, StyleNodeNavigator.getInstance());
        }

    }

}
