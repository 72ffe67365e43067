// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

/** jaxen's SAXPathException. */
public class zi extends org.jaxen.saxpath.SAXPathException {
    public zi(String message) {
        super(message);
    }

    public zi(Throwable cause) {
        super(cause);
    }
}
