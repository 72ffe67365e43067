package app.stream;

/** An in-memory output that a canvas is written into. */
public class Output extends ByteSink {
}
