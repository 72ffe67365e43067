// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

import java.util.List;
import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;

/** jaxen's BaseXPath: an expression compiled against a navigator. */
public class Cj implements BO {
    private final BaseXPath xpath;

    public Cj(String expression, BW navigator) throws Cb {
        try {
            this.xpath = new BaseXPath(expression, navigator);
        } catch (JaxenException e) {
            throw new Cb(e);
        }
    }

    @Override
    public List a(Object context) throws Cb {
        try {
            return xpath.selectNodes(context);
        } catch (JaxenException e) {
            throw new Cb(e);
        }
    }

    @Override
    public Object b(Object context) throws Cb {
        try {
            return xpath.selectSingleNode(context);
        } catch (JaxenException e) {
            throw new Cb(e);
        }
    }

    @Override
    public org.jaxen.XPath toXPath() {
        return xpath;
    }
}
