package common;

/** The storage of a document's custom XML parts. */
public class DataStore extends Storage {
}
