package app.stream;

/** The column grid of a table. */
public class TableGrid {
}
