// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

/** jaxen's SingleObjectIterator. */
public class yO extends org.jaxen.util.SingleObjectIterator {
    public yO(Object object) {
        super(object);
    }
}
