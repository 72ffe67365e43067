package app.stream;

/** The stream a document is read from or saved to. */
public abstract class ParagraphSource extends Stream {
}
