package app.stream;

/** The compound file storage a binary document is read from. */
public class StorageSource {
    private final CompoundFile compoundFile;

    public StorageSource(CompoundFile compoundFile) {
        this.compoundFile = compoundFile;
    }

    public CompoundFile getCompoundFile() {
        return compoundFile;
    }
}
