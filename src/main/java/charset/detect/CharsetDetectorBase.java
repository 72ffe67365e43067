package charset.detect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * What a charset detector offers: the charset of a stream (read within a time limit) or of the
 * resource at a URL.
 */
public abstract class CharsetDetectorBase implements Comparable<Object> {

    /**
     * Reading stops when the time limit is up; the charset is then chosen from the bytes read so
     * far.
     */
    public abstract Charset detectCharset(InputStream inputStream, int timeoutMilliseconds) throws IOException;

    public abstract Charset detectCharset(URL url) throws IOException;
}
