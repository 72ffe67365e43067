/* Stand-in for the maker's path-locator library: turns a display URL or path into a local file. */
package com.amazon.locator.paths;

import java.io.File;
import java.net.URI;

public final class PathResolver {

    private PathResolver() {
    }

    public static File resolve(String locator) {
        if (locator.startsWith("file:")) {
            return new File(URI.create(locator));
        }
        return new File(locator);
    }
}
