/*
 * Guesses the charset of a stream or URL. The stream overload reads at most 64 KB into one buffer
 * and hands the bytes to detect, which checks byte order marks first, then runs either a strict
 * UTF-8 decode or icu4j's statistical detector, as chosen at construction. The URL overload
 * prefers a charset named in the content type and otherwise reads the connection through the
 * stream overload without a time limit.
 */
package charset.detect;

import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Detects charsets with icu4j's detector. A byte order mark or a charset declared by the URL's
 * content type wins; with the statistics analyzers skipped, text that is not valid UTF-8 is taken
 * as ISO-8859-1. Reading stops after 64 KB or when the time limit is up.
 */
class CharsetDetectorCore extends CharsetDetectorBase {
    private static final int MAX_BYTES = 64 * 1024;

    private final boolean skipStatisticsAnalyzers;

    CharsetDetectorCore(boolean skipStatisticsAnalyzers) {
        this.skipStatisticsAnalyzers = skipStatisticsAnalyzers;
    }

    @Override
    public Charset detectCharset(InputStream inputStream, int timeoutMilliseconds) throws IOException {
        // A limit of zero or less means no deadline.
        long deadline = timeoutMilliseconds > 0 ? System.currentTimeMillis() + timeoutMilliseconds : Long.MAX_VALUE;
        byte[] buffer = new byte[MAX_BYTES];
        int length = 0;
        int n;
        // Reading stops when the buffer is full, the deadline has passed, or read returns 0 or -1;
        // the clock is checked only between reads, so one blocking read can run past the limit.
        while (length < buffer.length && System.currentTimeMillis() < deadline
                && (n = inputStream.read(buffer, length, buffer.length - length)) > 0) {
            length += n;
        }
        // Only the bytes actually read are passed on.
        return detect(java.util.Arrays.copyOf(buffer, length));
    }

    @Override
    public Charset detectCharset(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        String declared = connection.getContentType();
        if (declared != null) {
            // A type such as text/html; charset="utf-8" yields utf-8 once the quotes are stripped.
            for (String part : declared.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (IllegalArgumentException e) {
                        // An unknown or malformed name leaves the loop and falls back to reading
                        // the content.
                        break;
                    }
                }
            }
        }
        try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
            // A limit of 0 reads until the 64 KB cap or the end of the stream.
            return detectCharset(in, 0);
        }
    }

    private Charset detect(byte[] data) {
        // Byte order marks for UTF-8, UTF-16BE and UTF-16LE decide before any analysis.
        if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf)
            return StandardCharsets.UTF_8;
        if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff)
            return StandardCharsets.UTF_16BE;
        if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe)
            return StandardCharsets.UTF_16LE;
        if (skipStatisticsAnalyzers) {
            java.nio.CharBuffer out = java.nio.CharBuffer.allocate(data.length);
            // UTF-8 never yields more chars than bytes, so the buffer fits; end of input is
            // claimed only when fewer than 64 KB were read, so a full buffer cut inside a
            // multibyte sequence does not count as an error.
            if (StandardCharsets.UTF_8.newDecoder()
                    .decode(java.nio.ByteBuffer.wrap(data), out, data.length < MAX_BYTES).isError()) {
                return StandardCharsets.ISO_8859_1;
            }
            return StandardCharsets.UTF_8;
        }
        com.ibm.icu.text.CharsetDetector detector = new com.ibm.icu.text.CharsetDetector();
        detector.setText(data);
        CharsetMatch match = detector.detect();
        if (match != null) {
            try {
                return Charset.forName(match.getName());
            } catch (IllegalArgumentException e) {
                // A charset the JDK does not know falls back below.
            }
        }
        // Without a match, or with a name the JDK rejects, UTF-8 is returned.
        return StandardCharsets.UTF_8;
    }

    @Override
    public int compareTo(Object o) {
        // Detectors order by the flag, those using statistics first.
        return o instanceof CharsetDetectorCore ? Boolean.compare(skipStatisticsAnalyzers, ((CharsetDetectorCore) o).skipStatisticsAnalyzers) : -1;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CharsetDetectorCore && ((CharsetDetectorCore) obj).skipStatisticsAnalyzers == skipStatisticsAnalyzers;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(skipStatisticsAnalyzers);
    }

    @Override
    public String toString() {
        return "CharsetDetector[statistics=" + !skipStatisticsAnalyzers + "]";
    }
}
