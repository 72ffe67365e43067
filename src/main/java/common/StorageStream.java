package common;

/** A stream of a storage. */
public class StorageStream extends ByteStream {
    /**
     * Wraps the given bytes. Storage.getStream makes one per call.
     */
    public StorageStream(byte[] data) {
        super(data);
    }
}
