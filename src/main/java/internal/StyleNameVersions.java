package internal;

/** The version numbers of the built-in style names. */
public final class StyleNameVersions {
    private StyleNameVersions() {
    }

    public static String lookup(int version) {
        // The version as decimal text; for example, 12 gives "12".
        return Integer.toString(version);
    }
}
