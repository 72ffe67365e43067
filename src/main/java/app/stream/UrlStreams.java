/*
 * Opens a URL as a data stream by handing it to the resource stream opener.
 */
package app.stream;

import java.io.IOException;

/** Opens URLs as streams. */
public final class UrlStreams {
    private UrlStreams() {
    }

    public static DataStream open(String url) throws IOException {
        return ResourceStreams.openUrl(url);
    }
}
