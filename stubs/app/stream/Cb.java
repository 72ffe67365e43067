// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

/** jaxen's JaxenException. */
public class Cb extends org.jaxen.JaxenException {
    public Cb(Throwable cause) {
        super(cause);
    }

    public Cb(String message) {
        super(message);
    }
}
