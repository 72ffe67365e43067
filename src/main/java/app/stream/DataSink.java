package app.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** An output stream that writes through to another. */
public class DataSink extends FilterOutputStream {
    public DataSink(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Passes the array straight through instead of FilterOutputStream's byte-by-byte write.
        out.write(b, off, len);
    }
}
