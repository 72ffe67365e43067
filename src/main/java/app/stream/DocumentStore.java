package app.stream;

/** The store of the parts of an exported ODF document. */
public class DocumentStore {
}
