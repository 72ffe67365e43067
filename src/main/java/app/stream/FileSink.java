package app.stream;

import java.io.FileOutputStream;
import java.io.IOException;

/** An output stream into a file. */
public class FileSink extends DataSink {
    public FileSink(String path, boolean append) throws IOException {
        // With append false an existing file is emptied; either way a missing file is created.
        super(new FileOutputStream(path, append));
    }
}
