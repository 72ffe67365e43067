package app.stream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Finds resources on the class path, by plain path or by dotted name, and reads them. */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    /**
     * Reads a resource. A dotted name "a.b.Name.ext" is looked up by its last part "Name.ext"
     * when the plain name is not found.
     */
    public static ResourceStream openStream(String name) throws IOException {
        // Names are resolved from the class-path root by this class's loader.
        ClassLoader loader = ResourceLoader.class.getClassLoader();
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            int ext = name.lastIndexOf('.');
            // Finds the dot before the extension's dot. For "a.b.Name.ext", ext is 8 and dir is 3,
            // so the retry uses "Name.ext".
            int dir = ext > 0 ? name.lastIndexOf('.', ext - 1) : -1;
            // The retry needs two dots, the earlier one not at index 0. A plain "Name.ext" gets no
            // second lookup.
            if (dir > 0) {
                in = loader.getResourceAsStream(name.substring(dir + 1));
            }
        }
        if (in == null) {
            throw new FileNotFoundException("Resource not found: " + name);
        }
        // The whole resource is read into memory and the source stream is closed.
        try (InputStream r = in) {
            return new ResourceStream(r.readAllBytes());
        }
    }
}
