package app.stream;

/** Decodes binary document data. */
public class BinaryDecoder {
}
