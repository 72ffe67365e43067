// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its UnsupportedAxisException.
package app.stream;

public class BQ extends org.jaxen.UnsupportedAxisException {
    public BQ(String message) {
        super(message);
    }
}
