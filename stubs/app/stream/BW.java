// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its Navigator, handed on to the real one.
package app.stream;

public interface BW extends org.jaxen.Navigator {
}
