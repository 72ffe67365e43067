package app.stream;

/** An in-memory output buffer that a document is saved into. */
public class OutputBuffer extends ByteSink {
}
