package app.stream;

/** Applies filters to drawings. */
public class Filters {
}
