package app.stream;

/** The source an HTML document is read from. */
public class DocSource {
}
