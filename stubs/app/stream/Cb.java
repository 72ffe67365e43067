// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its JaxenException, the error of compiling or evaluating a path.
package app.stream;

public class Cb extends org.jaxen.JaxenException {
    public Cb(Throwable cause) {
        super(cause);
    }
}
