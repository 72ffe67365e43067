package app.stream;

import java.nio.file.Path;
import java.nio.file.Paths;

/** File path helpers. */
public final class PathUtil {
    private PathUtil() {
    }

    /** The directory part, or "" for a bare file name. */
    /** Whether the text can name no file: empty, or holding a character no path may hold. */
    public static boolean isInvalid(String path) {
        if (path == null || path.trim().isEmpty()) {
            return true;
        }
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c < 32 || c == '"' || c == '<' || c == '>' || c == '|') {
                return true;
            }
        }
        return false;
    }

    public static String getDirectoryName(String path) {
        if (path == null) {
            return null;
        }
        Path parent = Paths.get(path).getParent();
        return parent == null ? "" : parent.toString();
    }

    /** The extension with its dot, or "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** The path with its extension replaced (the new one given with its dot). */
    public static String changeExtension(String path, String extension) {
        String ext = getExtension(path);
        return path.substring(0, path.length() - ext.length()) + (extension == null ? "" : extension);
    }

    public static String getFullPath(String path) {
        return Paths.get(path).toAbsolutePath().normalize().toString();
    }

    public static String getFileName(String path) {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /** The file name without its extension. */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The second path resolved against the first; a rooted second path stands alone. */
    public static String combine(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        return Paths.get(first).resolve(second).toString();
    }
}
