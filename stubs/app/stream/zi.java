// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its SAXPathException, the error of a malformed expression.
package app.stream;

public class zi extends org.jaxen.saxpath.SAXPathException {
    public zi(Throwable cause) {
        super(cause);
    }
}
