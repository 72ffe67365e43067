package app.stream;

/** Combines base URLs with relative references. */
public final class UriHelper {
    private UriHelper() {
    }

    /** The reference resolved against the base; without a base, the reference itself. */
    public static String combine(String base, String reference) {
        if (base == null || base.isEmpty()) {
            return reference;
        }
        try {
            // Backslashes become slashes first so Windows paths parse as URI paths. Text that
            // still is not a valid URI falls back to joining paths.
            return java.net.URI.create(base.replace('\\', '/')).resolve(reference.replace('\\', '/')).toString();
        } catch (IllegalArgumentException e) {
            return PathUtil.combine(base, reference);
        }
    }
}
