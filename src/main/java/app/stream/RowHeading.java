package app.stream;

public class RowHeading {
}
