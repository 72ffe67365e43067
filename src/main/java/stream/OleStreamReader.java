package stream;

import app.stream.DataReader;

/** Reads the little-endian values of an OLE 1.0 object stream. */
public class OleStreamReader extends DataReader {
    /**
     * Only an OleStream is accepted; it is handed to the DataReader base.
     */
    public OleStreamReader(OleStream stream) {
        super(stream);
    }
}
