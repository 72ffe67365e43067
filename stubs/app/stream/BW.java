// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

/** jaxen's Navigator. */
public interface BW extends org.jaxen.Navigator {
}
