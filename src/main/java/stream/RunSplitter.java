package stream;

/** Splits the run under a cursor; split gives the new node. */
public interface RunSplitter {
    /**
     * split may throw any checked exception, so callers must catch or declare Exception.
     */
    Object split() throws Exception;
}
