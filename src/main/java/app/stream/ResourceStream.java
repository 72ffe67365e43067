package app.stream;

/** A resource of the program, read into memory. */
public class ResourceStream extends MemoryStream {
    /**
     * Holds the whole resource in memory; the source was closed before this is built.
     */
    public ResourceStream(byte[] data) {
        super(data);
    }
}
