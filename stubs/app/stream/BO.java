// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its XPath, a compiled path: a(context) selects the nodes, b(context) the first one.
package app.stream;

import java.util.List;

public interface BO {
    List a(Object context) throws Cb;

    Object b(Object context) throws Cb;

    /** The library's compiled path behind this one. */
    org.jaxen.XPath xpath();
}
