package common;

import app.stream.DataReader;

/** Reads the little-endian records of binary document data. */
public class RecordReader extends DataReader {
    /**
     * The base reader does all the reading from the given stream.
     */
    public RecordReader(ByteStream stream) {
        super(stream);
    }
}
