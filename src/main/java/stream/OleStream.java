package stream;

import app.stream.MemoryStream;

/** A stream of an OLE 1.0 object, held in memory. */
public class OleStream extends MemoryStream {
    public OleStream(byte[] data) {
        super(data);
    }

    public long length() {
        return getLength();
    }

    /**
     * seek and length map onto MemoryStream's setPosition and getLength.
     */
    public void seek(long position) {
        setPosition(position);
    }
}
