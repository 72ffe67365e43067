package app.stream;

/** Processes the edges of a rendered picture. */
public class EdgeProcessor {
}
