/* Stand-in for the maker's content-type detection library: hands on to the JDK's type probing. */
package com.amazon.content.detect.mime;

import com.f.a.b.b.E;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

public final class ContentTypeDetector {

    private ContentTypeDetector() {
    }

    /** The MIME type of the file, or null when it cannot be told. */
    public static String detect(File file) throws E {
        try {
            String type = Files.probeContentType(file.toPath());
            return type != null ? type : URLConnection.guessContentTypeFromName(file.getName());
        } catch (IOException e) {
            throw new E("Content type detection failed for " + file, e);
        }
    }
}
