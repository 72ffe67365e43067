package app.stream;

import java.io.OutputStream;

/** An output stream that writes to two streams (commons-io's). */
public class TeeOutputStream extends org.apache.commons.io.output.TeeOutputStream {
    /**
     * Writes go to first and then second; closing closes both.
     */
    public TeeOutputStream(OutputStream first, OutputStream second) {
        super(first, second);
    }
}
