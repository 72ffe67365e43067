// Stand-in: an obfuscated name of the shrunk jaxen XPath library used by the layout engine; hands on to jaxen:jaxen.
package app.stream;

import java.util.Iterator;

/** jaxen's JaxenConstants: {@link #a} is the shared empty iterator. */
public final class Cc {
    public static final Iterator a = org.jaxen.JaxenConstants.EMPTY_ITERATOR;

    private Cc() {
    }
}
