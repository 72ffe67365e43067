package core;

/** The font factory character styles use unless they are given one. */
public final class FontFactories {
    /**
     * One shared factory, created when the class loads and used by every caller.
     */
    private static final FontFactory DEFAULT = new FontFactory();

    private FontFactories() {
    }

    public static FontFactory getDefault() {
        return DEFAULT;
    }
}
