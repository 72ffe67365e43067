package app.stream;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;

/** A parsed URI. */
public class Uri {
    private final URI uri;

    public Uri(String text) throws URISyntaxException {
        this.uri = new URI(text);
    }

    /** The URI of the text, or null when it is not one. */
    public static Uri tryParse(String text) {
        // Null gives null rather than letting the URI constructor throw.
        try {
            return text == null ? null : new Uri(text);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public boolean isAbsolute() {
        return uri.isAbsolute();
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getAbsoluteUri() {
        return uri.toString();
    }

    /** The file path of a file URI, or the path of a relative one. */
    public String getLocalPath() {
        // The scheme is compared ignoring case, so "FILE:" is also read as a file path; Paths.get
        // throws IllegalArgumentException for a file URI with an authority, query or fragment.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return Paths.get(uri).toString();
        }
        if (uri.isAbsolute()) {
            throw new IllegalStateException("Not a local path: " + uri);
        }
        // A relative URI gives its decoded path; any query or fragment is dropped.
        return uri.getPath();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
