package app.stream;

public class TableGrid {
}
