package com.amazon.html.clean;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/**
 * Turns a link target into a normal file path: percent escapes decoded, "." and ".." resolved.
 */
public final class PathResolver {
    private PathResolver() {
    }

    public static String resolve(String path) {
        // "+" is escaped first so that URLDecoder keeps it instead of turning it into a space;
        // paths without "%" skip decoding.
        String decoded = path.contains("%") ? URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8) : path;
        // The fragment is cut after decoding, so an escaped %23 cuts too.
        int fragment = decoded.indexOf('#');
        if (fragment >= 0) {
            decoded = decoded.substring(0, fragment);
        }
        return Paths.get(decoded.replace('/', File.separatorChar)).normalize().toString();
    }
}
