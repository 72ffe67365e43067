package app.stream;

/** The compound file storage a binary document is read from. */
public class StorageSource {
}
