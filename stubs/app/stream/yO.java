// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its SingleObjectIterator.
package app.stream;

public class yO extends org.jaxen.util.SingleObjectIterator {
    public yO(Object object) {
        super(object);
    }
}
