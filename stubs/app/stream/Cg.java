// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its DefaultNavigator: each navigator method of the library hands on to the short name
// that a navigator of the tree overrides.
package app.stream;

import java.util.Iterator;

public abstract class Cg extends org.jaxen.DefaultNavigator implements BW {

    public abstract Iterator a(Object node) throws BQ;

    public abstract Iterator b(Object node) throws BQ;

    public abstract Object i(Object node);

    public abstract short K(Object node);

    public abstract Object c(Object node) throws BQ;

    public abstract Object b(String uri) throws Ce;

    public abstract Object a(Object context, String id);

    public abstract String j(Object node);

    public abstract String k(Object element);

    public abstract String l(Object node);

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

    public abstract String z(Object node);

    public abstract String w(Object node);

    public abstract String x(Object node);

    public abstract String A(Object node);

    public abstract String y(Object node);

    public abstract String B(Object node);

    public abstract BO a(String xpath) throws zi;

    @Override
    public Iterator getChildAxisIterator(Object node) throws org.jaxen.UnsupportedAxisException {
        return a(node);
    }

    @Override
    public Iterator getParentAxisIterator(Object node) throws org.jaxen.UnsupportedAxisException {
        return b(node);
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
    public Object getParentNode(Object node) throws org.jaxen.UnsupportedAxisException {
        return c(node);
    }

    @Override
    public Object getDocument(String uri) throws org.jaxen.FunctionCallException {
        return b(uri);
    }

    @Override
    public Object getElementById(Object context, String id) {
        return a(context, id);
    }

    @Override
    public String getElementNamespaceUri(Object node) {
        return j(node);
    }

    @Override
    public String getElementName(Object element) {
        return k(element);
    }

    @Override
    public String getElementQName(Object node) {
        return l(node);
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
    public String getCommentStringValue(Object node) {
        return z(node);
    }

    @Override
    public String getElementStringValue(Object node) {
        return w(node);
    }

    @Override
    public String getAttributeStringValue(Object node) {
        return x(node);
    }

    @Override
    public String getNamespaceStringValue(Object node) {
        return A(node);
    }

    @Override
    public String getTextStringValue(Object node) {
        return y(node);
    }

    @Override
    public String getNamespacePrefix(Object node) {
        return B(node);
    }

    @Override
    public org.jaxen.XPath parseXPath(String xpath) throws org.jaxen.saxpath.SAXPathException {
        return a(xpath).xpath();
    }
}
