// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

import java.util.Iterator;
import org.jaxen.DefaultNavigator;
import org.jaxen.FunctionCallException;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;

/**
 * jaxen's DefaultNavigator under its one-letter names: each jaxen method hands on to the
 * one-letter method that a subclass writes.
 */
public abstract class Cg extends DefaultNavigator implements BW {
    /** Child axis. */
    public abstract Iterator a(Object contextNode) throws BQ;

    /** Parent axis. */
    public abstract Iterator b(Object contextNode) throws BQ;

    /** Document node of a node. */
    public abstract Object i(Object node);

    /** Node type (jaxen's Pattern codes). */
    public abstract short K(Object node);

    /** Parent node. */
    public abstract Object c(Object contextNode) throws BQ;

    /** Document at a URI. */
    public abstract Object b(String uri) throws Ce;

    /** Element by id. */
    public abstract Object a(Object contextNode, String id);

    public abstract String j(Object element);

    public abstract String k(Object element);

    public abstract String l(Object element);

    public abstract String m(Object attribute);

    public abstract String n(Object attribute);

    public abstract String o(Object attribute);

    public abstract boolean p(Object node);

    public abstract boolean r(Object node);

    public abstract boolean s(Object node);

    public abstract boolean q(Object node);

    public abstract boolean t(Object node);

    public abstract boolean u(Object node);

    public abstract boolean v(Object node);

    public abstract String z(Object comment);

    public abstract String w(Object element);

    public abstract String x(Object attribute);

    public abstract String A(Object namespace);

    public abstract String y(Object text);

    public abstract String B(Object namespace);

    /** Compiles an expression. */
    public abstract BO a(String xpath) throws zi;

    @Override
    public Iterator getChildAxisIterator(Object contextNode) throws UnsupportedAxisException {
        return a(contextNode);
    }

    @Override
    public Iterator getParentAxisIterator(Object contextNode) throws UnsupportedAxisException {
        return b(contextNode);
    }

    @Override
    public Object getDocumentNode(Object node) {
        return i(node);
    }

    @Override
    public short getNodeType(Object node) {
        return K(node);
    }

    @Override
    public Object getParentNode(Object contextNode) throws UnsupportedAxisException {
        return c(contextNode);
    }

    @Override
    public Object getDocument(String uri) throws FunctionCallException {
        return b(uri);
    }

    @Override
    public Object getElementById(Object contextNode, String id) {
        return a(contextNode, id);
    }

    @Override
    public String getElementNamespaceUri(Object element) {
        return j(element);
    }

    @Override
    public String getElementName(Object element) {
        return k(element);
    }

    @Override
    public String getElementQName(Object element) {
        return l(element);
    }

    @Override
    public String getAttributeNamespaceUri(Object attribute) {
        return m(attribute);
    }

    @Override
    public String getAttributeName(Object attribute) {
        return n(attribute);
    }

    @Override
    public String getAttributeQName(Object attribute) {
        return o(attribute);
    }

    @Override
    public boolean isDocument(Object node) {
        return p(node);
    }

    @Override
    public boolean isElement(Object node) {
        return r(node);
    }

    @Override
    public boolean isAttribute(Object node) {
        return s(node);
    }

    @Override
    public boolean isNamespace(Object node) {
        return q(node);
    }

    @Override
    public boolean isComment(Object node) {
        return t(node);
    }

    @Override
    public boolean isText(Object node) {
        return u(node);
    }

    @Override
    public boolean isProcessingInstruction(Object node) {
        return v(node);
    }

    @Override
    public String getCommentStringValue(Object comment) {
        return z(comment);
    }

    @Override
    public String getElementStringValue(Object element) {
        return w(element);
    }

    @Override
    public String getAttributeStringValue(Object attribute) {
        return x(attribute);
    }

    @Override
    public String getNamespaceStringValue(Object namespace) {
        return A(namespace);
    }

    @Override
    public String getTextStringValue(Object text) {
        return y(text);
    }

    @Override
    public String getNamespacePrefix(Object namespace) {
        return B(namespace);
    }

    @Override
    public XPath parseXPath(String xpath) throws SAXPathException {
        return a(xpath).toXPath();
    }
}
