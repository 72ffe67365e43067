package app.stream;

/** Something that text output is written to. */
public interface TextSink {
}
