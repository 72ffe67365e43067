// Obfuscated name of a class of the XPath library jaxen (served from Maven Central as jaxen:jaxen);
// this is its JaxenConstants.
package app.stream;

import java.util.Iterator;

public final class Cc {
    /** The shared empty iterator. */
    public static final Iterator a = org.jaxen.JaxenConstants.EMPTY_ITERATOR;

    private Cc() {
    }
}
