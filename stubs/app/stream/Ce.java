// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

/** jaxen's FunctionCallException. */
public class Ce extends org.jaxen.FunctionCallException {
    public Ce(String message) {
        super(message);
    }
}
