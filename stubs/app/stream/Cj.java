// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its BaseXPath: a path compiled for a navigator, handed on to the real one.
package app.stream;

import java.util.List;

public class Cj implements BO {
    private final org.jaxen.BaseXPath path;

    public Cj(String xpath, BW navigator) throws Cb {
        try {
            path = new org.jaxen.BaseXPath(xpath, navigator);
        } catch (org.jaxen.JaxenException e) {
            throw new Cb(e);
        }
    }

    @Override
    public List a(Object context) throws Cb {
        try {
            return path.selectNodes(context);
        } catch (org.jaxen.JaxenException e) {
            throw new Cb(e);
        }
    }

    @Override
    public Object b(Object context) throws Cb {
        try {
            return path.selectSingleNode(context);
        } catch (org.jaxen.JaxenException e) {
            throw new Cb(e);
        }
    }

    @Override
    public org.jaxen.XPath xpath() {
        return path;
    }
}
