package app.stream;

public class Filters {
}
