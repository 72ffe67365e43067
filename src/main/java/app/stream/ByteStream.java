package app.stream;

/** A read-only memory stream over a byte array. */
public class ByteStream extends MemoryStream {
    public ByteStream(byte[] data) {
        super(data);
    }

    @Override
    public void write(byte[] b, int offset, int count) {
        // Writing through this method is refused, keeping the wrapped bytes as given.
        throw new UnsupportedOperationException("The stream is read-only");
    }
}
