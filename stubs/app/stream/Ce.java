// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its FunctionCallException.
package app.stream;

public class Ce extends org.jaxen.FunctionCallException {
    public Ce(String message) {
        super(message);
    }
}
