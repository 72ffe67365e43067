// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

import java.util.List;

/** jaxen's XPath: a(context) selects the nodes, b(context) the first of them. */
public interface BO {
    List a(Object context) throws Cb;

    Object b(Object context) throws Cb;

    /** The jaxen expression itself. */
    org.jaxen.XPath toXPath();
}
