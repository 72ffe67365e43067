/*
 * Creates Font objects through one shared factory; each create call builds a new Font and caches
 * nothing.
 */
package app.stream;

/** Creates fonts. */
public class FontFactory {
    private static final FontFactory INSTANCE = new FontFactory();

    protected FontFactory() {
    }

    public static FontFactory getInstance() {
        return INSTANCE;
    }

    public Font create(String name, float size, int style) {
        return new Font(name, size, style);
    }
}
