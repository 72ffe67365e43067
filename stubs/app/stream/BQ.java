// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

/** jaxen's UnsupportedAxisException. */
public class BQ extends org.jaxen.UnsupportedAxisException {
    public BQ(String message) {
        super(message);
    }
}
