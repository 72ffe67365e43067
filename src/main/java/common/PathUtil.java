/*
 * Static path helpers for linked files, mostly handing on to app.stream utilities.
 */
package common;

import java.io.File;
import java.nio.file.Paths;

/** Paths and URIs of linked files. */
public final class PathUtil {
    private PathUtil() {
    }

    public static boolean isUri(String path) {
        return app.stream.UriUtil.isUri(path);
    }

    public static boolean isAbsolute(String path) {
        // A path counts as absolute if the platform says so or UrlUtil treats it as rooted.
        return Paths.get(path).isAbsolute() || app.stream.UrlUtil.isRootedPath(path);
    }

    public static String combine(String directory, String path) {
        return app.stream.PathUtil.combine(directory, path);
    }

    public static String toFileUri(String path) {
        // A relative path is resolved against the current working directory.
        return new File(path).toURI().toString();
    }
}
