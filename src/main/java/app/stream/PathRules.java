package app.stream;

/** Decides whether an image may be linked from where it already lies. */
public final class PathRules {
    private PathRules() {
    }

    /** True for a web or data URI, which stays valid wherever the output goes. */
    public static boolean isReusable(String path) {
        if (path == null) {
            return false;
        }
        String p = path.trim().toLowerCase(java.util.Locale.ROOT);
        return p.startsWith("http://") || p.startsWith("https://") || p.startsWith("data:");
    }
}
