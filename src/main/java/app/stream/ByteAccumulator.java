package app.stream;

/** Collects bytes in order; finish fixes the collected bytes that toArray then gives. */
public class ByteAccumulator extends ByteSink {
    private byte[] finished;

    public void append(byte[] bytes, int length) {
        write(bytes, 0, length);
    }

    public void finish() {
        // Bytes appended after this are not in toArray until finish is called again.
        finished = toByteArray();
    }

    /** The bytes fixed by finish, or all collected so far when it has not been called. */
    public byte[] toArray() {
        return finished != null ? finished : toByteArray();
    }
}
