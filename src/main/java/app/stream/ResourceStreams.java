package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Opens the program's resources and URLs as streams. */
public final class ResourceStreams {
    private ResourceStreams() {
    }

    /** A resource on the class path, by plain name or by the last part of a dotted name ("a.b.File.doc" finds File.doc). */
    public static ResourceStream openResource(String name) throws IOException {
        return ResourceLoader.openStream(name);
    }

    public static DataStream openUrl(String url) throws IOException {
        // Works for any scheme java.net.URL can open. The whole body is read into memory and the
        // stream is closed before returning.
        try (InputStream in = new URL(url).openStream()) {
            return new MemoryStream(in.readAllBytes());
        }
    }
}
