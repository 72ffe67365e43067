// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its JaxenException, the error of compiling or evaluating a path. Like jaxen's own, it is a
// SAXPathException (zi), so a navigator's parse method may let it through.
package app.stream;

public class Cb extends zi {
    public Cb(Throwable cause) {
        super(cause);
    }
}
