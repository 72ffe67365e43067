package app.stream;

public class Table {
}
